/*
 * Sends the shop's account and onboarding requests to the server as OkGo POST calls, each to a
 * path added to Constants.BASE_URL. These cover password and SMS login, sending a verification
 * code, password reset, registration, identity and service-type submission, phone verification and
 * binding, and signature upload. Every method except getHotServiceType posts the caller's
 * parameter map as form fields. Every method hands the raw string response to the caller's
 * StringCallback, so parsing and error handling stay with the caller. Each request is tagged with
 * this model instance, so one OkGo cancel-by-tag call can drop all of its pending requests. No
 * state is kept, so the methods can be called in any order.
 */
package com.lantazo.hxShop.ui.login.model;

import com.lantazo.hxShop.units.Constants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/*登录*/
public class LoginModel {
    public void pwdLogin(HashMap<String, String> map, StringCallback stringCallback) {
        // The path is joined to BASE_URL exactly as written, with no separator added, so the
        // casing of each segment reaches the server unchanged; this one begins with lowercase
        // shop, while the others begin with Shop.
        OkGo.<String>post(Constants.BASE_URL + "shop/Login")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }

    public void codeLogin(HashMap<String, String> map, StringCallback stringCallback) {
        OkGo.<String>post(Constants.BASE_URL + "Shop/smsLogin")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }

    public void getCode(HashMap<String, String> map, StringCallback stringCallback) {
        OkGo.<String>post(Constants.BASE_URL + "Verification/shopGetCode")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }

    /*忘记密码接口*/
    public void submitForgetPwd(HashMap<String, String> map, StringCallback stringCallback) {
        OkGo.<String>post(Constants.BASE_URL + "Shop/forgetPwd")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }

    /*注册接口*/
    public void submitRegister(HashMap<String, String> map, StringCallback stringCallback) {
        OkGo.<String>post(Constants.BASE_URL + "Shop/reg")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }

    /*提交认证信息接口*/
    public void submitAuthentication(HashMap<String, String> map, StringCallback stringCallback) {
        OkGo.<String>post(Constants.BASE_URL + "Shop/setIdCard")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }

    /**
     * 获取所有服务类型接口
     */
    public void getServiceType(HashMap<String, String> map, StringCallback stringCallback) {
        OkGo.<String>post(Constants.BASE_URL + "Class/getAll")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }
    /**
     * 获取热门服务类型接口
     */
    public void getHotServiceType( StringCallback stringCallback) {
        // There is no map parameter, so this POST carries no form fields of its own.
        OkGo.<String>post(Constants.BASE_URL + "Class/getHotList")
                .tag(this)
                .execute(stringCallback);
    }
    /**
     * 服务类型提交接口
     */
    public void submitServiceType(HashMap<String, String> map, StringCallback stringCallback) {
        OkGo.<String>post(Constants.BASE_URL + "Shop/setServiceClass")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }

    /*验证手机号接口*/
    public void submitVerifyPhone(HashMap<String, String> map, StringCallback stringCallback) {
        OkGo.<String>post(Constants.BASE_URL + "Shop/verifyPhone")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }

    /*提交新绑定的手机号接口*/
    public void submitBindPhone(HashMap<String, String> map, StringCallback stringCallback) {
        OkGo.<String>post(Constants.BASE_URL + "Shop/bindPhone")
                .tag(this)
                .params(map)
                .execute(stringCallback);
    }

    /*提交签名图片与合同图片接口*/
    public void addSign(HashMap<String, String> map, StringCallback stringCallback, List<File> sign_picture, List<File> contract_picture) {
        // The map fields go in first, then each list of files is attached under its key, one part
        // per File. Adding files makes OkGo send the request as a multipart body holding both the
        // fields and the files.
        OkGo.<String>post(Constants.BASE_URL + "Shop/addSign")
                .tag(this)
                .params(map)
                .addFileParams("sign_picture", sign_picture)
                .addFileParams("contract_picture", contract_picture)
                .execute(stringCallback);
    }
}
