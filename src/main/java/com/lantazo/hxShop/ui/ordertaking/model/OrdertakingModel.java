/*
 * Sends the order-taking screen's server requests: each method joins Constants.BASE_URL with a
 * fixed endpoint path, posts the caller's HashMap as form parameters through OkGo, and hands the
 * raw string reply to the given StringCallback. Calls return at once, and the callback runs later
 * when the reply or a failure arrives.
 */
package com.lantazo.hxShop.ui.ordertaking.model;

import com.lantazo.hxShop.units.Constants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;

public class OrdertakingModel {
    public void getOrdertaking(HashMap<String, String> hashMap, StringCallback stringCallback) {
        // The URL is rebuilt on every call from the non-final static BASE_URL, so reassigning
        // Constants.BASE_URL changes where later requests go.
        String url=Constants.BASE_URL+"Order/getGrabList";
        // tag(this) files every request of this model instance under one OkGo tag, so they can all
        // be cancelled together by that tag.
        OkGo.<String>post(url)
                .tag(this)
                .params(hashMap)
                .execute(stringCallback);
    }
    public void robOrder(HashMap<String, String> hashMap, StringCallback stringCallback) {
        String url=Constants.BASE_URL+"Order/confirmOrder";
        OkGo.<String>post(url)
                .tag(this)
                .params(hashMap)
                .execute(stringCallback);
    }
    public void refuseOrder(HashMap<String, String> hashMap, StringCallback stringCallback) {
        String url=Constants.BASE_URL+"Order/shopRefuse";
        OkGo.<String>post(url)
                .tag(this)
                .params(hashMap)
                .execute(stringCallback);
    }
    public void setLocation(HashMap<String, String> hashMap, StringCallback stringCallback) {
        String url=Constants.BASE_URL+"Shop/setLocation";
        OkGo.<String>post(url)
                .tag(this)
                .params(hashMap)
                .execute(stringCallback);
    }
    public void upDateWorking(HashMap<String, String> hashMap, StringCallback stringCallback) {
        String url=Constants.BASE_URL+"Shop/setWork";
        OkGo.<String>post(url)
                .tag(this)
                .params(hashMap)
                .execute(stringCallback);
    }
    public void getBlackList(HashMap<String, String> hashMap, StringCallback stringCallback) {
        String url=Constants.BASE_URL+"Blacklist/getList";
        OkGo.<String>post(url)
                .tag(this)
                .params(hashMap)
                .execute(stringCallback);
    }
}
