/*
 * Connects the order-taking view to OrdertakingModel. Each public method forwards the caller's
 * parameter map to the model method of the same name and supplies a callback. The callback parses
 * the JSON reply and picks a BaseView method from its integer "code" field, most often 1 for
 * success, -1 for tokenFailure and other codes for error with the server's "msg". Every handler
 * calls getView(), from BasePresenter, only when the reply arrives.
 */
package com.lantazo.hxShop.ui.ordertaking.presenter;

import com.google.gson.Gson;
import com.lantazo.hxShop.ui.bean.BlackListBean;
import com.lantazo.hxShop.ui.bean.GrabOrderBean;
import com.lantazo.hxShop.ui.ordertaking.model.OrdertakingModel;
import com.lantazo.hxShop.units.base.BasePresenter;
import com.lantazo.hxShop.units.base.BaseView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the raw BaseView type, so the five onSuccess slots take any object and each call site
 * passes its own payload: a bean list from getOrdertaking and getBlackList, a msg string
 * elsewhere.
 */
public class OrdertakingPresenter extends BasePresenter<BaseView> {
    private OrdertakingModel ordertakingModel;
    public OrdertakingPresenter() {
        this.ordertakingModel = new OrdertakingModel();
    }
    /**
     * Loads one page of grab-able orders. hashMap must hold a "page" entry, because both the code
     * 1 and code 0 branches call equals on hashMap.get("page"), which throws NullPointerException
     * when the key is missing.
     */
    public void getOrdertaking(final HashMap<String, String> hashMap) {
        ordertakingModel.getOrdertaking(hashMap,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // "code" must be a JSON integer. A string value would make this cast throw
                    // ClassCastException, which the JSONException catch below does not handle.
                    int code= (int) jsonObject.get("code");
                    if (code==1){
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<GrabOrderBean> beans=new ArrayList<>();
                        for (int i = 0; i <array.length() ; i++) {
                            // Each array element is turned back into JSON text and parsed by a new
                            // Gson into a GrabOrderBean.
                            GrabOrderBean grabOrderBean= new Gson().fromJson(String.valueOf(array.getJSONObject(i)),GrabOrderBean.class);
                            beans.add(grabOrderBean);
                        }
                        // Page "1" is reported through onSuccessOne and any other page through
                        // onSuccessTwo, so the view gets first pages and later pages on separate
                        // callbacks.
                        if (hashMap.get("page").equals("1")){
                            getView().onSuccessOne(beans);
                        }else {
                            getView().onSuccessTwo(beans);
                        }
                    }else if (code==0){
                        // Code 0 is treated as an empty result rather than an error: for example,
                        // page "3" with code 0 calls onSuccessTwo with an empty list.
                        List<GrabOrderBean> beans=new ArrayList<>();
                        if (hashMap.get("page").equals("1")){
                            getView().onSuccessOne(beans);
                        }else {
                            getView().onSuccessTwo(beans);
                        }
                    }else if (code==-1){
                        getView().tokenFailure();
                    }else {
                        // A reply without "msg" makes get throw JSONException here, so the view
                        // then receives no callback at all.
                        getView().error(""+jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    // Malformed bodies are only printed, and the view is not told.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Every transport failure shows the same fixed network hint.
                getView().error("请检查手机网络");
            }
        });
    }
    /**
     * Accepts an order. Codes 1 and 3001 both pass on the server msg, but through different slots
     * (onSuccessOne and onSuccessFive), so the view can handle 3001 on its own.
     */
    public void robOrder(final HashMap<String, String> hashMap) {
        ordertakingModel.robOrder(hashMap,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code= (int) jsonObject.get("code");
                    if (code==1){
                        getView().onSuccessOne(""+jsonObject.get("msg").toString());
                    }else if (code==3001){
                        getView().onSuccessFive(""+jsonObject.get("msg").toString());
                    }else if (code==-1){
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
                // Unlike getOrdertaking, the view is told only when the response code is -1. Other
                // failures go no further than super.onError.
                if (response.code()==-1){
                    getView().error("请检查手机网络");
                }
            }
        });
    }
    /**
     * Declines an order. Code 1 goes to onSuccessFour, 0 to onSuccessTwo and 1002 to
     * onSuccessThree, each with the msg. There is no -1 branch, so an expired token reaches error,
     * and with no onError override a network failure gives the view no callback.
     */
    public void refuseOrder(final HashMap<String, String> hashMap) {
        ordertakingModel.refuseOrder(hashMap,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code= (int) jsonObject.get("code");
                    if (code==1){
                        getView().onSuccessFour(""+jsonObject.get("msg").toString());
                    }else if (code==0){
                        getView().onSuccessTwo(""+jsonObject.get("msg").toString());
                    }else if (code==1002){
                        getView().onSuccessThree(""+jsonObject.get("msg").toString());
                    }else {
                        getView().error(""+jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Switches the shop's working state. Only code 1 reaches the view, as a fixed text on
     * onSuccessThree; every other code is silent.
     */
    public void upDateWorking(final HashMap<String, String> hashMap) {
        ordertakingModel.upDateWorking(hashMap,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code= (int) jsonObject.get("code");
                    if (code==1){
                        getView().onSuccessThree("切换成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void setLocation(final HashMap<String, String> hashMap) {
        ordertakingModel.setLocation(hashMap,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // The raw body is logged before parsing, so it shows up in the log even when
                // parsing fails.
                Logger.t("回调结果").d(""+body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Code 1 passes the msg to onSuccessThree and -1 calls tokenFailure. Code 0
                    // and any other code are ignored.
                    int code= (int) jsonObject.get("code");
                    if (code==1){
                        getView().onSuccessThree(""+jsonObject.get("msg").toString());
                    }else if (code==0){

                    }else if (code==-1){
                        getView().tokenFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Fetches the blacklist and parses "data" into BlackListBean items, delivered through
     * onSuccessFour. All codes other than 1 are silent.
     */
    public void getBlackList(final HashMap<String, String> hashMap) {
        ordertakingModel.getBlackList(hashMap,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Logger.t("回调结果").d(""+body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code= (int) jsonObject.get("code");
                    if (code==1){
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<BlackListBean> beans=new ArrayList<>();
                        for (int i = 0; i <array.length() ; i++) {
                            BlackListBean blackListBean= new Gson().fromJson(String.valueOf(array.getJSONObject(i)),BlackListBean.class);
                            beans.add(blackListBean);
                        }
                        getView().onSuccessFour(beans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
