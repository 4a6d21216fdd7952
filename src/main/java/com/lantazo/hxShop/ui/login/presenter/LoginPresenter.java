/*
 * Passes each screen's request map to LoginModel and turns a successful reply into a typed result
 * for one of the view's numbered success slots. Every method hands the model a copy of the map,
 * not the caller's map. callback and msg are inherited from BasePresenter, while user and
 * serviceTypes convert the reply's JSONObject here. Each screen decides what a slot means, so one
 * slot can carry a user, a message or a list depending on the call.
 */
package com.lantazo.hxShop.ui.login.presenter;

import com.google.gson.Gson;
import com.lantazo.hxShop.ui.bean.ServiceTypeBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.model.LoginModel;
import com.lantazo.hxShop.units.base.BasePresenter;
import com.lantazo.hxShop.units.base.BaseView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login, sign-up and account requests. Code 1 goes to the slot each method names, -1 to
 * tokenFailure, any other code to error(msg), and no reply to error("请检查手机网络").
 */
public class LoginPresenter extends BasePresenter<BaseView> {
    /**
     * Created once in the constructor and never replaced, so all requests from one presenter go
     * through one model.
     */
    private LoginModel loginModel;

    public LoginPresenter() {
        loginModel = new LoginModel();
    }

    public void pwdLogin(Map<String, String> map) {
        // onSuccessOne gets the parsed UserBean, while codeLogin sends its bean to onSuccessTwo,
        // so one view can tell the two logins apart.
        loginModel.pwdLogin(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(user(json))));
    }

    public void codeLogin(Map<String, String> map) {
        loginModel.codeLogin(new HashMap<>(map), callback(false, json -> getView().onSuccessTwo(user(json))));
    }

    /**
     * ForgetPwdActivity (type "2") reads the message in onSuccessOne, the other screens in
     * onSuccessThree.
     */
    public void getCode(Map<String, String> map) {
        loginModel.getCode(new HashMap<>(map), callback(false, json -> {
            // Putting "2" first avoids a NullPointerException when the map has no type; a missing
            // type goes to onSuccessThree. This reads the caller's map, not the copy, at the time
            // the reply arrives.
            if ("2".equals(map.get("type"))) {
                getView().onSuccessOne(msg(json));
            } else {
                getView().onSuccessThree(msg(json));
            }
        }));
    }

    public void submitRegister(Map<String, String> map) {
        // Registration returns a user like the logins do, so the view gets a UserBean in
        // onSuccessTwo.
        loginModel.submitRegister(new HashMap<>(map), callback(false, json -> getView().onSuccessTwo(user(json))));
    }

    public void submitForgetPwd(Map<String, String> map) {
        loginModel.submitForgetPwd(new HashMap<>(map), callback(false, json -> getView().onSuccessTwo(msg(json))));
    }

    public void submitVerifyPhone(Map<String, String> map) {
        loginModel.submitVerifyPhone(new HashMap<>(map), callback(false, json -> getView().onSuccessTwo(msg(json))));
    }

    public void submitBindPhone(Map<String, String> map) {
        loginModel.submitBindPhone(new HashMap<>(map), callback(false, json -> getView().onSuccessFour(msg(json))));
    }

    public void submitAuthentication(Map<String, String> map) {
        loginModel.submitAuthentication(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(msg(json))));
    }

    /**
     * Only the map is copied; the two picture lists are passed on as given, after the callback.
     */
    public void addSign(Map<String, String> map, List<File> sign_picture, List<File> contract_picture) {
        loginModel.addSign(new HashMap<>(map), callback(false, json -> getView().onSuccessTwo(msg(json))),
                sign_picture, contract_picture);
    }

    public void getServiceType(Map<String, String> map) {
        loginModel.getServiceType(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(serviceTypes(json))));
    }

    /**
     * The same request for MyFragment, whose onSuccessOne and onSuccessTwo serve other presenters.
     */
    public void getServiceTypeInMyFg(Map<String, String> map) {
        loginModel.getServiceType(new HashMap<>(map), callback(false, json -> getView().onSuccessThree(serviceTypes(json))));
    }

    public void submitServiceType(Map<String, String> map) {
        // A view that makes both this call and getServiceTypeInMyFg receives both results in
        // onSuccessThree.
        loginModel.submitServiceType(new HashMap<>(map), callback(false, json -> getView().onSuccessThree(msg(json))));
    }

    /**
     * Turns the data object back into text and lets Gson map it onto UserBean. Each call yields a
     * new bean, not the shared instance, and a missing data key throws JSONException.
     */
    private static UserBean user(JSONObject json) throws JSONException {
        return new Gson().fromJson(json.get("data").toString(), UserBean.class);
    }

    /**
     * Parses each element of data separately and keeps reply order. For example,
     * [{"title":"A"},{"title":"B"}] gives two beans titled A and B. An empty array gives an empty
     * list, while a missing or non-array data throws JSONException.
     */
    private static List<ServiceTypeBean> serviceTypes(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("data");
        List<ServiceTypeBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, so one bad
            // element fails the whole list.
            list.add(new Gson().fromJson(array.getJSONObject(i).toString(), ServiceTypeBean.class));
        }
        return list;
    }
}
