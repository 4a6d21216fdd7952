package com.lantazo.hxShop.units.base;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view a presenter reports to (setView must be called before the first request), and reads
 * the {code,msg,data} replies: code 1 goes on, -1 to tokenFailure, any other code to error(msg), no
 * reply to error("请检查手机网络").
 */
public class BasePresenter<V> {
    private V view;

    public void setView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    protected interface OnSuccess {
        void on(JSONObject json) throws JSONException;
    }

    /**
     * Parses {code,msg,data}. With zeroIsEmpty, code 0 (no rows, nothing bound) is handed on like
     * code 1; its data is empty.
     */
    protected StringCallback callback(final boolean zeroIsEmpty, final OnSuccess onSuccess) {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = (int) jsonObject.get("code");
                    if (code == 1 || code == 0 && zeroIsEmpty) {
                        onSuccess.on(jsonObject);
                    } else if (code == -1) {
                        ((BaseView) getView()).tokenFailure();
                    } else {
                        ((BaseView) getView()).error(msg(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ((BaseView) getView()).error("请检查手机网络");
            }
        };
    }

    protected static String msg(JSONObject json) throws JSONException {
        return "" + json.get("msg");
    }
}
