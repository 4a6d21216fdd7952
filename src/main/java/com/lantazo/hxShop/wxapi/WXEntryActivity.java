/*
 * Receives WeChat SDK callbacks after a login request. On creation it builds the API object for
 * the app id, registers it and hands the launching intent to the SDK, which calls back into
 * onResp. A successful auth response's code is broadcast inside the app under the action
 * "wx_success" for the login screen, and every response branch then closes the activity. The
 * BaseView methods are left empty.
 */
package com.lantazo.hxShop.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.base.BaseView;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler, BaseView {
    private IWXAPI api;
    private final static String WX_APP_ID = "YOUR_WX_APP_ID"; // appId
    private String openid;
    private String unionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.addActivity(this);
        api = WXAPIFactory.createWXAPI(getBaseContext(), WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        // Without this call the SDK never parses the intent, so onResp is never invoked.
        api.handleIntent(getIntent(), this);
    }


    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any code other than denied, cancel or OK falls to default and just closes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //发送被拒绝
                Logger.t("微信回调成功").d("用户拒绝授权");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //发送取消
                Logger.t("微信回调成功").d("用户取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // pass the auth code on to the login screen
                Intent intent = new Intent();
                intent.setAction("wx_success");
                // Restricting the package keeps the broadcast to receivers in this app.
                intent.setPackage(getPackageName());
                // The cast relies on an OK response being an auth response; the + "" turns a null
                // code into the text "null".
                intent.putExtra("wx_code", ((SendAuth.Resp) baseResp).code + "");
                sendBroadcast(intent);
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * The BaseView callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onSuccessOne(Object data) {

    }

    @Override
    public void onSuccessTwo(Object data) {

    }

    @Override
    public void onSuccessThree(Object data) {

    }

    @Override
    public void error(String msg) {

    }

    @Override
    public void onSuccessFour(Object data) {

    }

    @Override
    public void onSuccessFive(Object data) {

    }

    @Override
    public void tokenFailure() {

    }
}
