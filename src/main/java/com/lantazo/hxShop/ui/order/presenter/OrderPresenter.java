/*
 * Turns order-screen actions into OrderModel requests and turns the JSON replies into calls on the
 * view bound through setView. Each method posts its parameters through the one model made in the
 * constructor, then reads the integer "code" from the reply. On code 1 it hands parsed beans, a
 * list, or the "msg" text to one of onSuccessOne to onSuccessFive, depending on the method. Most
 * methods send "msg" to error() on any other code. Only getOrder handles code -1 and network
 * failure, so a view has to know which slot each call it makes answers on.
 */
package com.lantazo.hxShop.ui.order.presenter;

import com.google.gson.Gson;
import com.lantazo.hxShop.ui.bean.OrderAllCountBean;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.OrderTrackBean;
import com.lantazo.hxShop.ui.bean.OrderTurnBean;
import com.lantazo.hxShop.ui.bean.PriceBean;
import com.lantazo.hxShop.ui.bean.PriceListBean;
import com.lantazo.hxShop.ui.bean.TelBean;
import com.lantazo.hxShop.ui.order.model.OrderModel;
import com.lantazo.hxShop.units.base.BasePresenter;
import com.lantazo.hxShop.units.base.BaseView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending BaseView without type arguments lets each method pass whatever it parsed into a slot,
 * such as a String, a list or a bean. The compiler does not check these against the view's
 * declared slot types.
 */
public class OrderPresenter extends BasePresenter<BaseView> {
    private OrderModel orderModel;

    public OrderPresenter() {
        // One model per presenter means that all of this presenter's requests share the model's
        // OkGo tag.
        orderModel = new OrderModel();
    }

    /**
     * The order list reply has three handled codes. Code 1 parses the "data" array, code 0
     * delivers an empty list, and code -1 reports token failure. Any other code, or no reply,
     * goes to error(), so the view can end its refresh or load-more.
     */
    public void getOrder(HashMap<String, String> params) {
        orderModel.getOrder(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    // The cast accepts only an Integer value, so the server has to send code as a
                    // JSON integer.
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<OrderBean> orderBeans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // Each array element is turned back into JSON text and parsed by Gson
                            // into an OrderBean, with a new Gson for each element.
                            OrderBean bean = new Gson().fromJson(String.valueOf(array.getJSONObject(i)), OrderBean.class);
                            orderBeans.add(bean);
                        }
                        // The callback keeps the caller's params map, so the page string compared
                        // here is the one that was sent. For example, "1" goes to onSuccessOne and
                        // "2" goes to onSuccessTwo. The caller must include a "page" key.
                        if (params.get("page").equals("1")) {
                            getView().onSuccessOne(orderBeans);
                        } else {
                            getView().onSuccessTwo(orderBeans);
                        }
                    } else if (code == 0) {
                        // An empty list still follows the page routing, so the fragment's refresh
                        // or load-more spinner is ended. On later pages the fragment's page
                        // counter is also advanced.
                        List<OrderBean> orderBeans = new ArrayList<>();
                        if (params.get("page").equals("1")) {
                            getView().onSuccessOne(orderBeans);
                        } else {
                            getView().onSuccessTwo(orderBeans);
                        }
                    } else if (code == -1) {
                        getView().tokenFailure();
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A fixed message asking the user to check the phone network, shown when the
                // request itself fails.
                getView().error("请检查手机网络");
            }
        });
    }

    public void beginService(HashMap<String, String> params) {
        // A code 1 reply passes the server's "msg" to onSuccessThree. There is no onError override
        // here, so a network failure reaches no view method.
        orderModel.beginService(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        getView().onSuccessThree("" + jsonObject.get("msg").toString());
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void submitPrice(HashMap<String, String> params, List<File> filesPath) {
        // Posts to the same endpoint and with the same files as quotePrice. The two differ only in
        // the slot used on success: this one uses onSuccessOne and quotePrice uses onSuccessThree.
        orderModel.submitPrice(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        getView().onSuccessOne("" + jsonObject.get("msg").toString());
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, filesPath);
    }

    public void quotePrice(HashMap<String, String> params, List<File> filesPath) {
        orderModel.submitPrice(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        getView().onSuccessThree("" + jsonObject.get("msg").toString());
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, filesPath);
    }

    public void getPrice(HashMap<String, String> params) {
        orderModel.getPrice(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        // Here "data" must be a single object. It is turned back into text and
                        // parsed into a PriceBean, which goes to onSuccessTwo.
                        PriceBean priceBean = new Gson().fromJson(jsonObject.get("data").toString(), PriceBean.class);
                        getView().onSuccessTwo(priceBean);
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void submitCanelOrder(HashMap<String, String> params) {
        // The cancel request goes to the chargeback endpoint, and a code 1 reply passes "msg" to
        // onSuccessTwo.
        orderModel.submitCanelOrder(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        getView().onSuccessTwo("" + jsonObject.get("msg").toString());
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void shopGetTrackInfo(HashMap<String, String> params) {
        orderModel.shopGetTrackInfo(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        // The tracking entries come as a "data" array, one OrderTrackBean per
                        // element, delivered as a list to onSuccessOne.
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<OrderTrackBean> trackBeans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            OrderTrackBean bean = new Gson().fromJson(String.valueOf(array.getJSONObject(i)), OrderTrackBean.class);
                            trackBeans.add(bean);
                        }
                        getView().onSuccessOne(trackBeans);
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void pending(HashMap<String, String> params) {
        // A code 1 reply passes "msg" to onSuccessTwo, the same slot submitCanelOrder uses.
        orderModel.pending(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        getView().onSuccessTwo("" + jsonObject.get("msg").toString());
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void renew(HashMap<String, String> params) {
        orderModel.renew(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        getView().onSuccessThree("" + jsonObject.get("msg").toString());
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void getTransferShop(HashMap<String, String> params) {
        orderModel.getTransferShop(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<OrderTurnBean> turnBeans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            OrderTurnBean bean = new Gson().fromJson(String.valueOf(array.getJSONObject(i)), OrderTurnBean.class);
                            turnBeans.add(bean);
                        }
                        // This is the only method that uses onSuccessFive. There is no else
                        // branch, so a reply with any other code reaches no view method.
                        getView().onSuccessFive(turnBeans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void transfer(HashMap<String, String> params) {
        orderModel.transfer(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    // A successful transfer, like beginService, renew, quotePrice and
                    // completeService, reports its "msg" through onSuccessThree.
                    if (code == 1) {
                        getView().onSuccessThree("" + jsonObject.get("msg").toString());
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void getAllCount(HashMap<String, String> params) {
        orderModel.getAllCount(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        // The counts object in "data" is parsed into one OrderAllCountBean and
                        // sent to onSuccessTwo.
                        OrderAllCountBean bean = new Gson().fromJson(jsonObject.get("data").toString(), OrderAllCountBean.class);
                        getView().onSuccessTwo(bean);
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void shopGetInfo(HashMap<String, String> params) {
        orderModel.shopGetInfo(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<PriceListBean> priceListBeans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            PriceListBean bean = new Gson().fromJson(String.valueOf(array.getJSONObject(i)), PriceListBean.class);
                            priceListBeans.add(bean);
                        }
                        // Sends the price list to onSuccessThree. Any code other than 1 is dropped
                        // without calling error().
                        getView().onSuccessThree(priceListBeans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void shopGetOrderInfo(HashMap<String, String> params) {
        orderModel.shopGetOrderInfo(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        OrderBean orderBean = new Gson().fromJson(jsonObject.get("data").toString(), OrderBean.class);
                        // Delivers a single OrderBean, not a list, through onSuccessOne. Any code
                        // other than 1 is dropped silently.
                        getView().onSuccessOne(orderBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void shopAlterCall(HashMap<String, String> params) {
        orderModel.shopAlterCall(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        TelBean bean = new Gson().fromJson(jsonObject.get("data").toString(), TelBean.class);
                        // The "data" object becomes a TelBean, which goes to onSuccessFour.
                        getView().onSuccessFour(bean);
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void getHourPrice() {
        orderModel.getHourPrice(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        // "data" is passed on as text: a numeric value such as 50 arrives as "50",
                        // and an object arrives as its JSON text. The slot is onSuccessFour, the
                        // same one shopAlterCall uses, so a view that makes both calls has to tell
                        // the values apart by type.
                        getView().onSuccessFour("" + jsonObject.get("data").toString());
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void completeService(HashMap<String, String> params) {
        orderModel.completeService(params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    if (code == 1) {
                        // Same handling as beginService: "msg" goes to onSuccessThree, and a
                        // network failure reaches no view method.
                        getView().onSuccessThree("" + jsonObject.get("msg").toString());
                    } else {
                        getView().error("" + jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
