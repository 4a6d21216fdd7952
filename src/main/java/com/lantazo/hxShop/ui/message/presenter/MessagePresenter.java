/*
 * Turns the message endpoints' JSON replies into calls on the attached view. Each method hands its
 * map to a MessageModel request, and the callback parses the body, reads the integer "code" and
 * picks a view method. The numbered view callbacks are shared: onSuccessOne and onSuccessTwo carry
 * first and later list pages, onSuccessTwo also carries the LatestMessageBean and the
 * UnReadNumBean, onSuccessThree carries read-mark text and the unread total, and onSuccessFour
 * carries delete text. A body that is not JSON, or lacks a field a branch reads, ends in the
 * JSONException catch: the trace is printed and the view is not called.
 */
package com.lantazo.hxShop.ui.message.presenter;

import com.google.gson.Gson;
import com.lantazo.hxShop.ui.bean.LatestMessageBean;
import com.lantazo.hxShop.ui.bean.MessageBean;
import com.lantazo.hxShop.ui.bean.UnReadNumBean;
import com.lantazo.hxShop.ui.message.model.MessageModel;
import com.lantazo.hxShop.units.base.BasePresenter;
import com.lantazo.hxShop.units.base.BaseView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response codes read here: 1 means success, 0 on the list requests means no rows, -1 means the
 * token is no longer accepted, and anything else is shown through error with the server's msg.
 * The latest-message, list and delete requests report no answer through error("请检查手机网络").
 */
public class MessagePresenter extends BasePresenter<BaseView> {
    /**
     * One model per presenter, so all of this presenter's requests share that model's OkGo tag.
     */
    private MessageModel messageModel ;

    public MessagePresenter (){
        messageModel =  new MessageModel();
    }
    /**
     * 首次收到的最新消息
     */
    public void getLatestMessageByShopId(HashMap<String, String> map) {

        // A network failure reaches the view as error("请检查手机网络").
        messageModel.getLatestMessageByShopId(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // The cast requires "code" to arrive as a JSON integer. The code is read
                    // before any branch, so a body without "code" goes straight to the catch.
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                       // The whole body, not just "data", is handed to Gson, so
                       // LatestMessageBean's fields are matched against the top level of the
                       // reply.
                       LatestMessageBean bean =  new Gson().fromJson(body, LatestMessageBean.class);
                        getView().onSuccessTwo(bean);
                    }else {
                        // Every code other than 1, including -1, shows the server's msg here
                        // instead of calling tokenFailure. A msg of JSON null shows as the text
                        // "null".
                        getView().error(""+jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getView().error("请检查手机网络");
            }
        });
    }
    /**
     * 消息列表
     */
    public void getMessageListByShopId(HashMap<String, String> map) {

        messageModel.getMessageListByShopId(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        // Each element is turned back into JSON text and mapped with a fresh Gson.
                        // An element that is not an object throws JSONException, and the whole
                        // page is dropped without a view call.
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<MessageBean> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            MessageBean item = new Gson().fromJson(String.valueOf(array.getJSONObject(i)), MessageBean.class);

                            list.add(item);
                        }
                        // The map passed in is read back here, so it must hold "page". The string
                        // compare sends exactly "1" to onSuccessOne; any other value, say "3",
                        // goes to onSuccessTwo.
                        if (map.get("page").equals("1")) {
                            getView().onSuccessOne(list);
                        } else {
                            getView().onSuccessTwo(list);
                        }
                    }  else if (code == 0) {
                        // Code 0 still answers the view with an empty list through the same page
                        // split. The view's refresh or load-more step therefore gets a reply even
                        // when there are no rows.
                        List<MessageBean> list = new ArrayList<>();
                        if (map.get("page").equals("1")) {
                            getView().onSuccessOne(list);
                        } else {
                            getView().onSuccessTwo(list);

                        }
                    }  else if (code == -1) {
                        getView().tokenFailure();
                    }else {
                        getView().error(""+jsonObject.get("msg").toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getView().error("请检查手机网络");
            }
        });
    }
    /**
     * 系统消息列表
     */
    public void getSysMsgListByShopId(HashMap<String, String> map) {

        // Parsing and the page split work the same way as in getMessageListByShopId and feed the
        // same two view callbacks. The view has to know which list it asked for.
        messageModel.getSysMsgListByShopId(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<MessageBean> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            MessageBean item = new Gson().fromJson(String.valueOf(array.getJSONObject(i)), MessageBean.class);

                            list.add(item);
                        }
                        if (map.get("page").equals("1")) {
                            getView().onSuccessOne(list);
                        } else {

                            getView().onSuccessTwo(list);
                        }
                    }  else if (code == 0) {
                        List<MessageBean> list = new ArrayList<>();
                        if (map.get("page").equals("1")) {
                            getView().onSuccessOne(list);
                        } else {
                            getView().onSuccessTwo(list);

                        }
                    }  else if (code == -1) {
                        getView().tokenFailure();
                    }else {
                        getView().error(""+jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getView().error("请检查手机网络");
            }
        });
    }
    /**
     * 设置消息已读
     */
    public void setShopMessageRead(HashMap<String, String> map) {

        // Only code 1 reaches the view; other codes produce no call. No onError is overridden, so
        // a failed request is not reported either.
        messageModel.setShopMessageRead(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {

                        // onSuccessThree also receives the unread total from
                        // getUnReadMessageTotalByShopId. A view that uses both gets two different
                        // kinds of text through this one method.
                        getView().onSuccessThree(""+jsonObject.get("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取未读消息数量
     */
    public void getUnReadMessageTotalByShopId(HashMap<String, String> map) {

        // No onError override here, so a failed request leaves whatever total the view last
        // showed.
        messageModel.getUnReadMessageTotalByShopId(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    // Re-parsing the text of "data" accepts it either as a nested object or as a
                    // string that holds JSON. Only code 1 carries a total; a missing "data" or
                    // "total" there ends in the JSONException catch.
                    if (code == 1) {
                        JSONObject data = new JSONObject(jsonObject.get("data").toString());
                        // The total is passed on as text: a number 5 arrives as "5".
                        getView().onSuccessThree(""+data.get("total"));
                    } else if (code == -1) {
                        getView().tokenFailure();
                    } else {
                        getView().error(""+jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 设置消息已读
     */
    public void setAllShopBuyMsgRead(HashMap<String, String> map) {

        messageModel.setAllShopBuyMsgRead(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除消息
     */
    public void deleteAllShopMsg(HashMap<String, String> map) {

        messageModel.deleteAllShopMsg(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    // Unlike the list requests, code -1 falls into the error branch here, as does
                    // any code other than 1.
                    if (code == 1) {
                        // Only the server's msg is passed on. Both delete methods share
                        // onSuccessFour, so the view cannot tell from the call which delete
                        // succeeded.
                        getView().onSuccessFour(""+jsonObject.get("msg"));
                    }else {
                        // String concatenation turns the value into text, so a JSON null msg still
                        // shows as "null".
                        getView().error(""+jsonObject.get("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getView().error("请检查手机网络");
            }
        });
    }
    /**
     * 删除系统消息
     */
    public void deleteAllShopSysMsg(HashMap<String, String> map) {

        messageModel.deleteAllShopSysMsg(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    // Branches the same way as deleteAllShopMsg: code 1 goes to onSuccessFour, and
                    // any other code to error.
                    if (code == 1) {
                        getView().onSuccessFour(""+jsonObject.get("msg"));
                    } else
                    {
                        getView().error(""+jsonObject.get("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getView().error("请检查手机网络");
            }
        });
    }
    /**
     * 后台建议底部未读消息统计
     */
    public void getShopMessageTotal(HashMap<String, String> map) {

        // Failures and codes other than 1 produce no view call, so whatever the view last showed
        // stays as it was.
        messageModel.getShopMessageTotal(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        // getJSONObject needs "data" as a nested object. Unlike in
                        // getUnReadMessageTotalByShopId, a string holding JSON is rejected with
                        // JSONException.
                        UnReadNumBean bean = new Gson().fromJson(String.valueOf(jsonObject.getJSONObject("data")),UnReadNumBean.class);
                        // This reply goes through onSuccessTwo, the same method used for later
                        // list pages and the latest message. The view must tell these apart by the
                        // value's type.
                        getView().onSuccessTwo(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 设置所有系统消息已读
     */
    public void setAllShopSysMsgRead(HashMap<String, String> map) {

        messageModel.setAllShopSysMsgRead(map, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
