/*
 * Withdrawal screen: shows the balance from UserBean, fetches the bound payout account for the
 * chosen type, checks the typed amount against the balance and sends it with submitcash. The
 * fields type and cashAccount are the shared state. Radio listeners set type and refetch,
 * onSuccessTwo fills cashAccount and the account row, onSuccessFive empties it, and submit refuses
 * to send while it is empty. The account link opens CashAccountActivity and refetches on return. A
 * success plays a sound, broadcasts User_Update and finishes with Constants.RECHARGE.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.CashAccountBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.CashDialog;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class CashActivity extends BaseActivity implements BaseView<Object, CashAccountBean, Object, Object, Object> {

    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private RadioButton cash_account_wx;
    private RadioButton cash_account_zfb;
    private RadioButton cash_account_card;
    private EditText cash_num;
    private TextView cash_all, now_money, cash_phone, cash_explain, cash_to_setAccount;
    private Button submit_cash;
    private MyPresenter myPresenter;
    private String cashAccount = "";
    /**
     * Starts at 2, so the first fetch in initData asks for the Alipay account without reading the
     * radios.
     */
    private int type = 2;//类型 1:微信 2:支付宝
    private ImageView cash_img;
    /**
     * Time in milliseconds of the last failure sound; 0 means none has played yet.
     */
    private long lastTime;


    @Override
    public int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    public void initView() {
        cash_account_wx = findViewById(R.id.cash_account_wx);
        cash_account_zfb = findViewById(R.id.cash_account_zfb);
        cash_account_card = findViewById(R.id.cash_account_card);
        cash_num = findViewById(R.id.cash_num);
        cash_all = findViewById(R.id.cash_all);
        now_money = findViewById(R.id.now_money);
        cash_phone = findViewById(R.id.cash_phone);
        cash_explain = findViewById(R.id.cash_explain);
        submit_cash = findViewById(R.id.submit_cash);
        cash_img = findViewById(R.id.cash_img);
        cash_to_setAccount = findViewById(R.id.cash_to_setAccount);
        initTitle();
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        // Stays disabled until the amount watcher sees a non-empty amount that is within the
        // balance.
        submit_cash.setEnabled(false);

    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Same result code as the success path in onSuccessOne, but with no cash_num
                // extra.
                setResult(Constants.RECHARGE, intent);
                finish();
            }
        });
        common_top_title.setText("提现");
    }

    @Override
    public void initData() {
        // Reads the balance once here; the watcher below compares every typed amount against the
        // same UserBean value.
        now_money.setText("可提现金额" + UserBean.getInstance().getBalance() + "元");
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("type", "" + type);
        myPresenter.getCashAccount(map);

    }

    @Override
    public void initListener() {
        cash_to_setAccount.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                Intent intent = new Intent(CashActivity.this, CashAccountActivity.class);
                // Request code 20 is what onActivityResult tests before refetching the account.
                startActivityForResult(intent, 20);
            }
        });
        cash_account_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The icon is swapped at once, before the fetch reply decides whether it stays
                    // visible.
                    cash_img.setImageResource(R.drawable.wx_ring);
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
                    cash_img.setImageResource(R.drawable.zfb_ring);
                    type = 2;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("type", "" + type);
                    myPresenter.getCashAccount(map);
                }
            }
        });
        // Does nothing, so choosing the card keeps the previous type and account.
        cash_account_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        cash_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables submit and applies the dimmed translucent colour.
                if (cash_num.getText().toString().equals("")) {
                    submit_cash.setEnabled(false);
                    submit_cash.setBackgroundColor(Color.parseColor("#507C80E1"));

                } else {
                    // indexOf returns 0 only when the text starts with a dot, so ".5" is cleared,
                    // while "0.5" and "5." pass through.
                    String dotIndex = cash_num.getText().toString().indexOf(".") + "";
                    if (dotIndex.equals("0")) {
                        // setText runs this watcher again; the nested call sees empty text and
                        // disables submit, and the return stops this outer call from parsing.
                        cash_num.setText("");
                        return;
                    }
                    // Double.parseDouble accepts a trailing dot, so "5." is read as 5.0.
                    double cashnum = Double.parseDouble(cash_num.getText().toString());
                    double inMoney = UserBean.getInstance().getBalance();
                    // Strictly greater: with a balance of 100, an amount of 100 is allowed and 150
                    // shows the out-of-range message and disables submit.
                    if (cashnum > inMoney) {
                        now_money.setText("超出可提现范围！");
                        submit_cash.setEnabled(false);
                        submit_cash.setBackgroundColor(Color.parseColor("#507C80E1"));
                        now_money.setTextColor(getResources().getColor(R.color.colorblue));
                    } else {
                        submit_cash.setEnabled(true);
                        submit_cash.setBackgroundColor(Color.parseColor("#7C80E1"));
                        now_money.setText("可提现金额" + UserBean.getInstance().getBalance() + "元");
                        now_money.setTextColor(Color.parseColor("#010101"));
                    }
                }
            }
        });
        cash_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashDialog cashDialog = new CashDialog(CashActivity.this);
                cashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = cashDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                cashDialog.show();
            }
        });
        submit_cash.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                // cashAccount is only filled by onSuccessTwo and emptied by onSuccessFive.
                if (cashAccount == null || cashAccount.length() == 0) {
                    Toasty.error(CashActivity.this, "未设置提现账户", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                // The amount is sent as the typed text, not as the parsed number.
                map.put("amount", cash_num.getText().toString() + "");
                map.put("type", type + "");
                myPresenter.submitcash(map);
            }
        });
        cash_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero balance warns and does not fill the field, so submit stays as it was.
                if (UserBean.getInstance().getBalance() == 0) {
                    Toasty.warning(CashActivity.this, "您当前账户余额为0", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // Setting the text fires the watcher, which enables submit because the amount
                // equals the balance.
                cash_num.setText(UserBean.getInstance().getBalance() + "");
            }
        });

    }


    @Override
    public void onSuccessOne(Object data) {
        // The reply data itself is shown as the success message.
        Toasty.success(this, "" + data, Toast.LENGTH_SHORT, true).show();
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.cash_success);
        // Each player is released when it finishes, so repeated plays don't pile up players.
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
        Intent intent = new Intent();
        intent.setAction("User_Update");
        // sendBroadcast runs before cash_num is added, so the broadcast goes out without it; the
        // same Intent then becomes the activity result, which carries cash_num.
        sendBroadcast(intent);
        intent.putExtra("cash_num", cash_num.getText().toString());
        setResult(Constants.RECHARGE, intent);
        finish();
    }

    @Override
    public void onSuccessTwo(CashAccountBean data) {
        // For WeChat, the account is stored for the submit check while the nickname is what is
        // shown.
        if (data.getType().equals("1")) {
            cashAccount = data.getAccount();
            cash_phone.setText(data.getNickname());
            cash_to_setAccount.setVisibility(View.GONE);
            cash_img.setVisibility(View.VISIBLE);
        }
        if (data.getType().equals("2")) {
            cashAccount = data.getAccount();
            // Same masking as the account screen: "13812345678" shows as "138****5678". An
            // account shorter than 7 characters, such as a short email, is shown whole.
            String account = data.getAccount().length() < 7 ? data.getAccount() : data.getAccount().substring(0, 3) + "****" + data.getAccount().substring(7, data.getAccount().length());
            cash_phone.setText(account);
            cash_to_setAccount.setVisibility(View.GONE);
            cash_img.setVisibility(View.VISIBLE);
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
        // No account is bound for the current type. The link to the account screen is shown
        // instead of the account icon, and the account of the type shown before is dropped.
        cashAccount = "";
        cash_phone.setText("当前账户未绑定，请设置");
        cash_to_setAccount.setVisibility(View.VISIBLE);
        cash_img.setVisibility(View.GONE);
    }

    @Override
    public void error(String message) {
        Toasty.error(this, "" + message, Toast.LENGTH_SHORT, true).show();
        Long now = System.currentTimeMillis();
        // Throttles the failure sound to once per 5 seconds. With errors at 0 s, 3 s and 6 s, the
        // first and third play it, and the one at 3 s shows only the toast.
        if (lastTime == 0 || now - lastTime > 5000) {
            MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.cash_failing);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
            lastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void tokenFailure() {
        toLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the request code only, so the account is refetched however CashAccountActivity was
        // closed, including by its back button.
        if (requestCode == 20) {
            HashMap<String, String> map = new HashMap<>();
            map.put("shop_id", "" + UserBean.getInstance().getId());
            map.put("token", "" + UserBean.getInstance().getToken());
            map.put("type", "" + type);
            myPresenter.getCashAccount(map);
        }
    }
}
