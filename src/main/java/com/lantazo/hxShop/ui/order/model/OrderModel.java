/*
 * Holds one-call wrappers for the order and price endpoints. Each posts form parameters with OkGo
 * to a path under Constants.BASE_URL and passes the raw string reply to the caller's
 * StringCallback. Nothing here parses replies or reads codes; OrderPresenter does that. Two calls
 * differ in shape: submitPrice adds a list of files as multipart parts, and getHourPrice sends no
 * parameters at all.
 */
package com.lantazo.hxShop.ui.order.model;

import com.lantazo.hxShop.units.Constants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class OrderModel {
    public void getOrder(HashMap<String, String> params, StringCallback callback) {
        // Tagging each request with this model instance lets OkGo's cancelTag drop all of this
        // model's pending requests together. The presenter builds one model and reuses it, so
        // every request from one presenter shares that tag.
        OkGo.<String>post(Constants.BASE_URL + "Order/getUndoneList")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void beginService(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/beginService")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    /**
     * addFileParams attaches every File under the same "cover[]" key, which makes the body
     * multipart. Both submitPrice and quotePrice in the presenter come through here, so they hit
     * the same endpoint.
     */
    public void submitPrice(HashMap<String, String> params, StringCallback callback, List<File> filesPath) {
        OkGo.<String>post(Constants.BASE_URL + "Listing/quotePrice")
                .tag(this)
                .params(params)
                .addFileParams("cover[]", filesPath)
                .execute(callback);
    }

    /**
     * Three methods have "shopGetInfo" in their endpoint and post to different paths: this one to
     * Listing/, shopGetInfo to PriceList/, and shopGetOrderInfo to Order/. A maintainer has to
     * match them by path, not by name.
     */
    public void getPrice(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Listing/shopGetInfo")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void submitCanelOrder(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Chargeback/shopAdd")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void shopGetTrackInfo(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/shopGetTrackInfo")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void pending(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "PendOrder/apply")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void renew(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/renew")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void getTransferShop(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/getTransferShop")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void transfer(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/transfer")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void getAllCount(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/getAllCount")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void shopGetInfo(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "PriceList/shopGetInfo")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void callUser(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/callUser")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void shopGetOrderInfo(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/shopGetInfo")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    public void shopAlterCall(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/shopAlterCall")
                .tag(this)
                .params(params)
                .execute(callback);
    }

    /**
     * Sends no form fields, so unlike the other calls no shop id or token goes with this request.
     */
    public void getHourPrice(StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Listing/getHourPrice")
                .tag(this)
                .execute(callback);
    }

    public void completeService(HashMap<String, String> params, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_URL + "Order/completeService")
                .tag(this)
                .params(params)
                .execute(callback);
    }
}
