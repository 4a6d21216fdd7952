/*
 * Lets a shop user view and bind the account that withdrawals are paid to, with WeChat as type 1
 * and Alipay as type 2, picked by radio button. The field type is the shared state: the radio
 * listeners set it, and every getCashAccount request and the bind button read it. The presenter
 * answers through the BaseView callbacks, which switch the account row between the bound account
 * and a bind prompt. Binding goes through the platform SDKs. The WeChat code arrives through the
 * wx_success broadcast and the Alipay code through openAuthCallback, and each is passed to
 * setCashAccount with its type.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.OpenAuthTask;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.CashAccountBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.base.BaseView;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements BaseView with CashAccountBean in the second slot, so onSuccessTwo receives a typed
 * account while the other callbacks take plain Objects.
 */
public class CashAccountActivity extends BaseActivity implements BaseView<Object, CashAccountBean, Object, Object, Object> {
    private TextView common_top_title;
    private RelativeLayout common_top_back;
    private RadioButton cash_account_wx;
    private RadioButton cash_account_zfb;
    private RadioButton cash_account_card;
    private ImageView type_img, jiantou_right;
    private LinearLayout cash_account_line;
    private Button cash_account_bd;
    private TextView cash_account_bdtext;
    /**
     * initView can also set 3 when the card radio starts checked; the card listener never changes
     * this field.
     */
    private int type = 1;//类型 1:微信 2:支付宝
    private MyPresenter myPresenter;
    /**
     * Registered in initListener and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    private MyReceiver myReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_account;
    }


    @Override
    public void initView() {
        jiantou_right = findViewById(R.id.jiantou_right);
        type_img = findViewById(R.id.type_img);
        cash_account_line = findViewById(R.id.cash_account_line);
        cash_account_bd = findViewById(R.id.cash_account_bd);
        cash_account_wx = findViewById(R.id.cash_account_wx);
        cash_account_zfb = findViewById(R.id.cash_account_zfb);
        cash_account_card = findViewById(R.id.cash_account_card);
        cash_account_bdtext = findViewById(R.id.cash_account_bdtext);
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        initTitle();
        // The three checks run in order and a later checked radio wins; with none checked, type
        // keeps its starting value of 1.
        type = cash_account_wx.isChecked() ? 1 : type;
        type = cash_account_zfb.isChecked() ? 2 : type;
        type = cash_account_card.isChecked() ? 3 : type;
        // The first fetch uses the type of the checked radio. onSuccessTwo or
        // onSuccessFive then fills the account row.
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("type", "" + type);
        myPresenter.getCashAccount(map);

    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 20 is not what the caller tests: CashActivity refetches on its own
                // request code 20, whatever result code comes back.
                setResult(20, intent);
                finish();
            }
        });
        common_top_title.setText("提现账户");
    }


    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_success");
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, myReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        cash_account_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only types 1 and 2 start an authorization; with type 3 a click does nothing.
                if (type == 1) {
                    if (!BaseApplication.mWXapi.isWXAppInstalled()) {
                        Toasty.warning(CashAccountActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();

                    } else {
                        // WeChat login request asking for the userinfo scope. The code it produces
                        // is bound when MyReceiver receives a wx_success broadcast carrying
                        // wx_code.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        BaseApplication.mWXapi.sendReq(req);
                    }
                } else if (type == 2) {
                    if (checkAliPayInstalled(CashAccountActivity.this)) {
                        openAuthScheme();
                    } else {
                        Toasty.warning(CashAccountActivity.this, "您还未安装支付宝", Toast.LENGTH_SHORT, true).show();
                    }
                }
            }
        });

        cash_account_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = 1;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("type", "" + type);
                    myPresenter.getCashAccount(map);
                }
            }
        });

        cash_account_zfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = 2;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("type", "" + type);
                    myPresenter.getCashAccount(map);
                }
            }
        });
        // Only relabels the row for a bank card. The type field, the icon and any account fetched
        // earlier are left as they were.
        cash_account_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cash_account_bd.setText("绑定银行卡");
                    cash_account_bdtext.setText("请绑定本人银行卡");

                }
            }
        });
    }


    /**
     * Refetches with the current type, so that once an account is bound the row shows it instead
     * of the bind button.
     */
    @Override
    public void onSuccessOne(Object data) {
        Toasty.success(this, "授权成功", Toast.LENGTH_SHORT, true).show();
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("type", "" + type);
        myPresenter.getCashAccount(map);

    }

    @Override
    public void onSuccessTwo(CashAccountBean data) {
        // These visibility changes run before the type test, so a reply whose type is neither "1"
        // nor "2" still hides the bind button but leaves the old text and icon. getType must not
        // be null.
        jiantou_right.setVisibility(View.VISIBLE);
        cash_account_bd.setVisibility(View.GONE);
        type_img.setVisibility(View.VISIBLE);
        // Branches on the type the server returned, not on the local field. Each reply replaces
        // the row's click listener, so only the latest account opens the unbind screen.
        if (data.getType().equals("1")) {
            type_img.setImageResource(R.drawable.wx_ring);
            cash_account_bdtext.setText("" + data.getNickname());
            cash_account_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CashAccountActivity.this, UnbindActivity.class);
                    intent.putExtra("type", "" + data.getType());
                    intent.putExtra("account", "" + data.getNickname());
                    // Request code 50 is not checked on return; onActivityResult refetches only
                    // when the unbind screen sets result code 50.
                    startActivityForResult(intent, 50);
                }
            });
        }
        if (data.getType().equals("2")) {

            type_img.setImageResource(R.drawable.zfb_ring);
            // Masks the account by keeping the first 3 characters and everything from index 7 on,
            // so "13812345678" becomes "138****5678". An account shorter than 7 characters is
            // shown whole.
            String account = data.getAccount().length() < 7 ? data.getAccount() : data.getAccount().substring(0, 3) + "****" + data.getAccount().substring(7, data.getAccount().length());
            cash_account_bdtext.setText("" + account);
            cash_account_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CashAccountActivity.this, UnbindActivity.class);
                    intent.putExtra("type", "" + data.getType());
                    // The mask is recomputed at click time, so the unbind screen gets the masked
                    // Alipay account, while the WeChat branch passes the nickname.
                    String account = data.getAccount().length() < 7 ? data.getAccount() : data.getAccount().substring(0, 3) + "****" + data.getAccount().substring(7, data.getAccount().length());
                    intent.putExtra("account", "" + account);
                    startActivityForResult(intent, 50);
                }
            });
        }
    }

    @Override
    public void onSuccessThree(Object data) {

    }

    @Override
    public void onSuccessFour(Object data) {

    }

    @Override
    public void onSuccessFive(Object data) {
        // The reply data is not read. The prompt is chosen by the local type, and type 3 leaves
        // the row unchanged.
        if (type == 1) {
            cash_account_bd.setText("绑定微信");
            cash_account_bdtext.setText("请绑定本人微信");
            type_img.setImageResource(R.drawable.wx_ring);
            cash_account_bd.setVisibility(View.VISIBLE);
            jiantou_right.setVisibility(View.GONE);
            type_img.setVisibility(View.GONE);
        } else if (type == 2) {
            cash_account_bd.setText("绑定支付宝");
            cash_account_bdtext.setText("请绑定本人支付宝");
            type_img.setImageResource(R.drawable.zfb_ring);
            cash_account_bd.setVisibility(View.VISIBLE);
            jiantou_right.setVisibility(View.GONE);
            type_img.setVisibility(View.GONE);

        }
    }

    @Override
    public void error(String message) {
        Toasty.error(this, "" + message, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void tokenFailure() {
        toLogin();
    }


    /**
     * Receives the result of the Alipay OpenAuthTask started in openAuthScheme. Only
     * OpenAuthTask.OK is handled, and any other result code ends silently with no toast.
     */
    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String memo, Bundle bundle) {
            // 解析 bundle, 判断是否授权成功
            if (resultCode == OpenAuthTask.OK) {
                //获得回调过来的authcode
                String auth_code = bundle.getString("auth_code");
                // An OK result without auth_code is logged and shown as a failed authorization,
                // and no bind request is sent.
                if (auth_code == null) {
                    //授权失败
                    Logger.t("支付宝授权回调").d(auth_code + "");
                    Toasty.warning(CashAccountActivity.this, "授权失败", Toast.LENGTH_SHORT, true).show();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    // Type is fixed at "2" here rather than read from the field, because this path
                    // only runs for an Alipay authorization.
                    map.put("type", "2");
                    map.put("code", "" + bundle.getString("auth_code"));
                    myPresenter.setCashAccount(map);


                }
            }
        }
    };

    // scheme形式，传递支付宝授权返回的authcode
    public void openAuthScheme() {
        Map<String, String> bizParams = new HashMap<String, String>();
        String url = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init";
        bizParams.put("url", url);
        // Runs the SDK's account authorization with the auth URL passed in bizParams; the outcome
        // is delivered to openAuthCallback.
        new OpenAuthTask(this).execute(
                "__alipaysdkdemo__", OpenAuthTask.BizType.AccountAuth, bizParams,
                openAuthCallback, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code only, so any screen that returns 50 triggers a refetch for the
        // current type.
        if (resultCode == 50) {
            HashMap<String, String> map = new HashMap<>();
            map.put("shop_id", "" + UserBean.getInstance().getId());
            map.put("token", "" + UserBean.getInstance().getToken());
            map.put("type", "" + type);
            myPresenter.getCashAccount(map);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initListener.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    public boolean checkAliPayInstalled(Context context) {

        // Builds a view intent for the alipays scheme and asks the package manager to resolve it;
        // a non-null component means an installed app can handle it.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only wx_success is in the registered filter, so in practice this test matches every
            // intent delivered here.
            if (intent.getAction().equals("wx_success")) {
                String wx_code = intent.getStringExtra("wx_code");
                // myPresenter is set in initView, before initListener registers this receiver.
                if (myPresenter != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("type", "1");
                    map.put("code", "" + wx_code);
                    myPresenter.setCashAccount(map);
                }
            }

        }
    }
}
