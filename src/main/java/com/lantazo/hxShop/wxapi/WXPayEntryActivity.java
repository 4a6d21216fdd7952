/*
 * Runs one of two payment screens, chosen by the "from" intent extra: "recharge" tops up the
 * account balance, and any other value confirms and pays for a single order. The user picks Alipay
 * or WeChat (pay_way 1 or 2), and the presenter is asked for a payment order. onSuccessOne starts
 * Alipay with the returned order string and onSuccessThree starts WeChat with the returned prepay
 * data. Alipay results come back through mHandler case 1 and WeChat results through onResp, after
 * which recharge confirms out_trade_no with the server and checkout finishes with PAY_SUCCESS.
 * Checkout also runs a countdown: a Timer posts a message every second, and mHandler closes the
 * screen at 0:00.
 */
package com.lantazo.hxShop.wxapi;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.PayResult;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.bean.UserdOrderDetailBean;
import com.lantazo.hxShop.ui.bean.WxPayBean;
import com.lantazo.hxShop.ui.my.activity.WebViewActivity;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that api.handleIntent, called in initView and onNewIntent, can
 * deliver WeChat payment responses to onResp.
 */
public class WXPayEntryActivity extends BaseActivity implements BaseView<Object, Object, WxPayBean, UserdOrderDetailBean, Object>, IWXAPIEventHandler {
    private IWXAPI api;

    private LinearLayout recharge_line;
    private RelativeLayout recharge_zfb_rel;
    private RelativeLayout recharge_wx_rel;
    private LinearLayout recharge_xieyi;

    private TextView recharge_money;
    private Button submit_recharge;

    private EditText recharge_num;
    private RadioButton recharge_zfb;
    private RadioButton recharge_wx;

    private LinearLayout shoppay_line;
    private RadioButton shoppay_zfb;
    private RadioButton shoppay_wx;

    private TextView shoppay_name;
    private TextView shoppay_phone;

    private ImageView shoppay_img;
    private TextView shoppay_title;

    private TextView shoppay_price_shi;
    private TextView shoppay_price_he;
    private TextView shoppay_price;

    private Button shoppay_pay;

    private RelativeLayout common_top_back;
    private TextView common_top_title;

    private MyPresenter myPresenter;
    private String goods_id;
    /**
     * Filled by onSuccessOne (recharge only) or onSuccessThree, then sent back to the server
     * through rechargeSuccee once payment succeeds.
     */
    private String out_trade_no="";

    /**
     * 1 selects Alipay and 2 selects WeChat. It starts at 1 to match the Alipay radio button that
     * initView checks by default.
     */
    private int pay_way = 1;

    private String from = "";
    private String dataAlipay;
    /**
     * Message codes for mHandler. The countdown ticks use what = 0, which differs from both, so
     * they fall to the default branch.
     */
    private static int ALI_PAY_FLAG = 1;
    private static int WX_PAY_FLAG = 2;

    private TextView shoppay_time;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Remaining checkout time. It is set in onSuccessFour, decremented by each tick, and forced to
     * -1 in onDestroy.
     */
    private int minute = 0, second = 0;

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Created during construction on the main thread, so every branch runs on the UI thread. The
     * Alipay thread, the WeChat thread and the Timer thread all reach the views only by posting
     * here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Case 1 carries the Alipay result map, case 2 carries a WxPayBean to launch, and
            // anything else is a countdown tick.
            switch (msg.what) {
                case 1: {
                    // 支付宝支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 上面2个值内含支付的具体信息

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toasty.success(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();

                        // A recharge must still be confirmed with the server using the stored
                        // out_trade_no. Checkout simply returns PAY_SUCCESS to the caller.
                        if (from.equals("recharge")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("shop_id", UserBean.getInstance().getId() + "");
                            map.put("token", UserBean.getInstance().getToken() + "");
                            map.put("out_trade_no", out_trade_no + "");
                            myPresenter.rechargeSuccee(map);
                        } else {
                            setResult(Constants.PAY_SUCCESS);
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2:
                    // The PayReq is filled field by field from the server's prepay data, with the
                    // timestamp turned into a string. It is sent through BaseApplication.mWXapi,
                    // not through this activity's api.
                    WxPayBean wxPayBean = (WxPayBean) msg.obj;
                    PayReq request = new PayReq();
                    request.appId = wxPayBean.getPayResult().getAppid();
                    request.partnerId = wxPayBean.getPayResult().getPartnerid();
                    request.prepayId = wxPayBean.getPayResult().getPrepayid();
                    request.nonceStr = wxPayBean.getPayResult().getNoncestr();
                    request.timeStamp = wxPayBean.getPayResult().getTimestamp() + "";
                    request.packageValue = wxPayBean.getPayResult().getPackageX();
                    request.sign = wxPayBean.getPayResult().getSign();
                    BaseApplication.mWXapi.sendReq(request);
                    break;
                default:
                    // Each tick decrements first, then displays, padding any value under 10 with a
                    // "0". For example, 10:00 becomes 09:59 and 00:05 becomes 00:04. At 00:00 the
                    // timer is cancelled and the screen closes.
                    if (second== 0) {
                        if (minute == 0) {
                            shoppay_time.setVisibility(View.INVISIBLE);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask = null;
                            }
                            finish();
                            return;
                        } else {
                            // On a minute rollover the seconds are always 59, so only the minute
                            // needs padding here.
                            second = 59;
                            minute--;
                            if (minute >= 10) {
                                shoppay_time.setText("支付剩余时间：" + minute + ":" + second);
                            } else {
                                shoppay_time.setText("支付剩余时间：0" + minute + ":" + second);
                            }

                        }
                    } else {
                        second--;
                        if (second >= 10) {
                            if (minute >= 10) {
                                shoppay_time.setText("支付剩余时间：" + minute + ":" + second);
                            } else {
                                shoppay_time.setText("支付剩余时间：0" + minute + ":" + second);
                            }
                        } else {
                            if (minute >= 10) {
                                shoppay_time.setText("支付剩余时间：" + minute + ":0" + second);
                            } else {
                                shoppay_time.setText("支付剩余时间：0" + minute + ":0" + second);
                            }
                        }
                    }
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_wxpay_entry;
    }

    @Override
    public void initView() {
        // Defaulting to "" keeps every later from.equals call from failing on a missing extra.
        from = getIntent().hasExtra("from") ? getIntent().getStringExtra("from") : "";
        goods_id = getIntent().getStringExtra("goods_id");

        // This instance is used for the install check in wxPay and for handleIntent. Handling the
        // launch intent lets a response arrive when WeChat starts this activity.
        api = WXAPIFactory.createWXAPI(getBaseContext(), WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
        recharge_line = findViewById(R.id.recharge_line);
        shoppay_line = findViewById(R.id.shoppay_line);

        myPresenter = new MyPresenter();
        myPresenter.setView(this);

        // Only the views of the active branch are looked up. The other branch's fields stay null,
        // so code for one flow must never touch the other's views.
        if (from.equals("recharge")) {
            shoppay_line.setVisibility(View.GONE);

            recharge_money = findViewById(R.id.recharge_money);
            recharge_num = findViewById(R.id.recharge_num);
            recharge_zfb_rel = findViewById(R.id.recharge_zfb_rel);
            recharge_wx_rel = findViewById(R.id.recharge_wx_rel);
            submit_recharge = findViewById(R.id.submit_recharge);
            recharge_zfb = findViewById(R.id.recharge_zfb);
            recharge_wx = findViewById(R.id.recharge_wx);
            recharge_xieyi = findViewById(R.id.recharge_xieyi);

            recharge_money.setText("￥" + UserBean.getInstance().getBalance());
            recharge_zfb.setChecked(true);
        } else {
            recharge_line.setVisibility(View.GONE);

            shoppay_zfb = findViewById(R.id.shoppay_zfb);
            shoppay_wx = findViewById(R.id.shoppay_wx);
            shoppay_pay = findViewById(R.id.shoppay_pay);

            shoppay_name = findViewById(R.id.shoppay_name);
            shoppay_phone = findViewById(R.id.shoppay_phone);
            shoppay_title = findViewById(R.id.shoppay_title);
            shoppay_price_shi = findViewById(R.id.shoppay_price_shi);
            shoppay_price_he = findViewById(R.id.shoppay_price_he);
            shoppay_price = findViewById(R.id.shoppay_price);
            shoppay_img = findViewById(R.id.shoppay_img);
            shoppay_time = findViewById(R.id.shoppay_time);

            shoppay_zfb.setChecked(true);

            HashMap<String, String> map = new HashMap<>();
            map.put("shop_id", UserBean.getInstance().getId() + "");
            map.put("token", UserBean.getInstance().getToken() + "");
            map.put("goods_id", goods_id + "");
            // onSuccessFour takes the matching UserdOrderDetailBean; it fills these views, starts
            // the countdown and wires the pay button.
            myPresenter.getShopOrderDetailById(map);
        }

        initTitle();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {


        // The listeners mirror the branch in initView, because only that branch's views exist.
        if (from.equals("recharge")) {
            recharge_xieyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WXPayEntryActivity.this, WebViewActivity.class);
                    intent.putExtra("from", "recharge");
                    startActivity(intent);
                }
            });

            recharge_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Setting the text below fires this watcher again. The empty check ends that
                    // second pass, so there is no loop.
                    if (recharge_num.getText().toString().equals("")) return;
                    // An amount that starts with a dot is wiped, so ".5" becomes empty and the
                    // user must type a leading digit.
                    if (recharge_num.getText().toString().indexOf(".") == 0) {
                        recharge_num.setText("");
                    }
                }
            });

            recharge_zfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pay_way = 1;
                }
            });

            recharge_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pay_way = 2;
                }
            });

            submit_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pay_way==0){
                        Toasty.warning(getApplicationContext(),"请选择充值方式",Toast.LENGTH_SHORT,true).show();
                        return;
                    }
                    if(recharge_num.getText().toString().length()==0){
                        Toasty.warning(getApplicationContext(),"请输入充值金额",Toast.LENGTH_SHORT,true).show();
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", UserBean.getInstance().getId() + "");
                    map.put("token", UserBean.getInstance().getToken() + "");
                    map.put("pay_way", pay_way + "");
                    // The amount is sent exactly as typed. The only validation is that it is not
                    // empty.
                    map.put("amount", recharge_num.getText().toString());

                    myPresenter.shopRecharge(map);
                }
            });

        } else {
            // The checkout pay button is wired in onSuccessFour rather than here, because its
            // request needs the loaded order's id.
            shoppay_zfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pay_way = 1;
                }
            });

            shoppay_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pay_way = 2;
                }
            });


        }

    }

    @Override
    public void onSuccessOne(Object o) {
        // The response is parsed as JSON. For recharge, out_trade_no is read first, then
        // payResult, the Alipay order string. If parsing throws, payV2 still runs with whatever
        // dataAlipay held before.
        try {
            JSONObject object = new JSONObject(o.toString());
            if (from.equals("recharge"))
                out_trade_no = object.getString("out_trade_no");
            dataAlipay = object.getString("payResult");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        payV2(dataAlipay);
    }

    @Override
    public void onSuccessTwo(Object o) {
        Toasty.success(this, "支付成功", Toast.LENGTH_SHORT, true).show();
        if (from.equals("recharge")) {

            Double money = UserBean.getInstance().getBalance();
            Double num = Double.parseDouble(recharge_num.getText().toString());

            recharge_money.setText("¥" + (money + num));

            Intent intent = new Intent();
            intent.setAction("User_Update");
            sendBroadcast(intent);

            setResult(Constants.RECHARGE,intent);
        } else {
            finish();
        }
    }
    @Override
    public void onSuccessThree(WxPayBean wxPayBean) {
        // Storing out_trade_no after launching is enough, because the WeChat result arrives later
        // through onResp.
        wxPay(wxPayBean);
        out_trade_no = wxPayBean.getOut_trade_no();

    }

    @Override
    public void onSuccessFour(UserdOrderDetailBean model) {
        shoppay_name.setText("收货人：" + model.getBuyer_name());
        // The phone number is masked from index 3 to 7, so "13812345678" shows as "138****5678". A
        // null becomes "" and anything shorter than 7 characters is shown unmasked.
        String buyer_phone = model.getBuyer_phone() == null ? "" : model.getBuyer_phone();
        shoppay_phone.setText(buyer_phone.length() < 7 ? buyer_phone : buyer_phone.substring(0, 3)
                + "****" + buyer_phone.substring(7, buyer_phone.length()));
        shoppay_title.setText(model.getTitle());
        shoppay_price.setText("¥" + model.getTotal_price());
        shoppay_price_he.setText("¥" + model.getTotal_price());
        shoppay_price_shi.setText("¥" + model.getTotal_price());

        // A create_time of 0 starts a full 30:00. Otherwise create_time is taken in seconds, since
        // it is multiplied by 1000 before being compared with the millisecond clock.
        if (model.getCreate_time() == 0) {
            minute = 30;
            second = 0;
        } else {
            // Minutes are 29 minus whole elapsed minutes, and seconds are 60 minus the leftover
            // fraction times 60. Example: 90 s elapsed gives 29 - 1 = 28 minutes, and the fraction
            // 0.5 gives 60 - 30 = 30 seconds, so the display is 28:30. Exactly 0 s elapsed gives
            // 29:60, and the first tick shows 29:59.
            minute = 29 - (int) (System.currentTimeMillis() - model.getCreate_time() * 1000) / (1000 * 60);
            second = 60 - (int) (((System.currentTimeMillis() - model.getCreate_time() * 1000) / (1000.0 * 60)
                    - (int) (System.currentTimeMillis() - model.getCreate_time() * 1000) / (1000 * 60)) * 60);
        }

        // After more than 30 minutes the minute value is negative, so the countdown is hidden and
        // no timer starts; the screen stays open.
        if (minute < 0) {
            shoppay_time.setVisibility(View.INVISIBLE);
        } else {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    mHandler.sendMessage(message);
                }
            };
            timer = new Timer();
            // The first tick fires at once and then every 1000 ms, each posting what = 0 to
            // mHandler from the Timer thread.
            timer.schedule(timerTask, 0, 1000);
        }
        Glide.with(this).load(Constants.IMG_USED_URL + model.getThumbnail()).into(shoppay_img);

        shoppay_pay.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View view) {
                // The Alipay install check runs whichever pay_way is selected, before the order
                // id, goods_id and pay_way are sent to payShopOrderById.
                if (checkAliPayInstalled(WXPayEntryActivity.this)) {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", UserBean.getInstance().getId() + "");
                    map.put("token", UserBean.getInstance().getToken() + "");
                    map.put("id", model.getId() + "");
                    map.put("goods_id", goods_id + "");
                    map.put("pay_way", pay_way + "");
                    myPresenter.payShopOrderById(map);
                } else {
                    Toasty.warning(WXPayEntryActivity.this, "您还未安装支付宝", Toast.LENGTH_SHORT, true).show();
                }
            }
        });

    }

    @Override
    public void onSuccessFive(Object o) {

    }

    @Override
    public void error(String message) {
        // Prefixing "" turns a null message into the text "null" instead of failing.
        Toasty.error(getApplicationContext(), "" + message, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void tokenFailure() {
    }


    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * is posted with ALI_PAY_FLAG and handled in mHandler case 1.
     */
    public void payV2(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("web", result.toString());

                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * If WeChat is not installed, this warns and returns, so no request is sent. Otherwise the
     * bean is handed to a new thread, which posts it with WX_PAY_FLAG; mHandler case 2 then builds
     * and sends the PayReq on the main thread.
     */
    private void wxPay(final WxPayBean wxPayBean){
        if(!api.isWXAppInstalled()){
            Toasty.warning(this,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
            return;
        }
        Runnable wxRunnable = new Runnable() {
                @Override
                public void run() {

                    Message msg = new Message();
                    msg.what = WX_PAY_FLAG;
                    msg.obj = wxPayBean;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread wxThread = new Thread(wxRunnable);
            wxThread.start();
    }

    /**
     * The back button just finishes. The title follows the same "from" switch as the rest of the
     * screen.
     */
    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);

        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (from.equals("recharge")) {
            common_top_title.setText("充值");
        } else {
            common_top_title.setText("确认支付");
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        logger("微信支付回调", baseResp.errStr + "  " + baseResp.transaction);

        switch (baseResp.errCode) {
            case 0:
                Toasty.success(this, "支付成功", Toast.LENGTH_SHORT, true).show();
                if (from.equals("recharge")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", UserBean.getInstance().getId() + "");
                    map.put("token", UserBean.getInstance().getToken() + "");
                    map.put("pay_way", "2");
                    map.put("out_trade_no", out_trade_no + "");
                    myPresenter.rechargeSuccee(map);
                } else {
                    setResult(Constants.PAY_SUCCESS);
                    finish();
                }
                break;
            case -2:
                Toasty.warning(this, "您取消了该操作，请重新支付!", Toast.LENGTH_SHORT, true).show();
                break;
            case -1:
                Toasty.error(this, "支付失败", Toast.LENGTH_SHORT, true).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new ticks. Removing what = 0 messages drops ticks already
        // queued, so none can update views or call finish after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        minute = -1;
        second = -1;
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * 判断支付宝客户端是否已安装
     */
    public boolean checkAliPayInstalled(Context context) {

        // Asks the package manager whether any activity handles the "alipays" URI scheme. A null
        // ComponentName means none does, and the method returns false.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


}
