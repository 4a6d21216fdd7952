/*
 * Shows the shop's balance screen. The amount comes from the cached UserBean balance, and a
 * MyPresenter request with shop id, token and is_all=1 fills in the withdrawal-account line. Rows
 * open the balance-detail list, the cash-account screen (request code 20) and the withdraw screen
 * (request code Constants.RECHARGE). When a screen started from here returns, onActivityResult
 * either repeats the account request or redraws the balance minus the amount just withdrawn. The
 * presenter is created in initData and reused by onActivityResult, so that result path relies on
 * initData having run first.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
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
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IncomeAndBalanceActivity extends BaseActivity implements BaseView<CashAccountBean,Object,Object,Object,Object> {

    private RelativeLayout incomeandbalance_ls,service_type_account;
    private TextView yue_num;
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private String from;
    private LinearLayout withdraw,recharge;
    private TextView tixian_phone;
    /**
     * Holds the account from the latest onSuccessOne; it starts as an empty string, so it is never
     * null before a response arrives.
     */
    private String cashAccount = "";
    @Override
    public void initView() {
        yue_num = findViewById(R.id.yue_num);
        tixian_phone = findViewById(R.id.tixian_phone);
        withdraw = findViewById(R.id.withdraw);
        incomeandbalance_ls = findViewById(R.id.incomeandbalance_ls);
        service_type_account = findViewById(R.id.service_type_account);
        initTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_income_and_balance;
    }

    @Override
    public void initListener() {
       incomeandbalance_ls.setOnClickListener(new NoMoreClickListener() {
           @Override
           public void OnMoreClick(View v) {
               Intent intent = new Intent(IncomeAndBalanceActivity.this,BalanceWaterActivity.class);
               startActivity(intent);
           }
       });
        service_type_account.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                Intent intent = new Intent(IncomeAndBalanceActivity.this,CashAccountActivity.class);
                // Request code 20 is matched in onActivityResult, which reloads the account info
                // when this screen closes.
                startActivityForResult(intent,20);
            }
        });
       withdraw.setOnClickListener(new NoMoreClickListener() {
           @Override
           public void OnMoreClick(View v) {
               Intent intent = new Intent(IncomeAndBalanceActivity.this,CashActivity.class);
               startActivityForResult(intent,Constants.RECHARGE);
           }
       });

    }

    private MyPresenter myPresenter;

    @Override
    public void initData() {
        // The empty-string concatenation turns the balance value into text for the view.
        yue_num.setText(""+ UserBean.getInstance().getBalance());
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        Map<String, String> maps = new HashMap<>();
        maps.put("shop_id", "" + UserBean.getInstance().getId());
        maps.put("token", "" + UserBean.getInstance().getToken());
        // These three keys, including the fixed is_all=1, are rebuilt the same way in
        // onActivityResult when the account info is reloaded.
        maps.put("is_all", "1");
        myPresenter.getInfo(maps);
    }



    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The "from" extra picks the title: exactly "yue" gives the first text, and any other
        // value gives the second.
        from = getIntent().getStringExtra("from");
        if (from.equals("yue")){
            common_top_title.setText("余额");
        }else {
            common_top_title.setText("收入");
        }
    }
    @Override
    public void onSuccessOne(CashAccountBean cashAccountBean) {
        // A successful account lookup clears the line and keeps the account. onSuccessFive writes
        // a fixed not-set label into the same view instead.
        tixian_phone.setText("");
        cashAccount = cashAccountBean.getAccount();
    }

    @Override
    public void onSuccessTwo(Object cashAccountBean) {

    }

    @Override
    public void onSuccessThree(Object cashAccountBean) {

    }

    @Override
    public void onSuccessFour(Object cashAccountBean) {

    }

    @Override
    public void onSuccessFive(Object cashAccountBean) {
        tixian_phone.setText("未设置");
    }

    @Override
    public void tokenFailure() {
        toLogin();
    }

    @Override
    public void error(String eString) {
        Toasty.error(getApplicationContext(),""+eString,Toast.LENGTH_SHORT,true).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 is tested first, so a return from the cash-account screen always reloads
        // the account info, whatever its result code. Only other requests reach the next test,
        // which compares the result code, not the request code, with Constants.RECHARGE.
        if (requestCode==20){
            Map<String, String> maps = new HashMap<>();
            maps.put("shop_id", "" + UserBean.getInstance().getId());
            maps.put("token", "" + UserBean.getInstance().getToken());
            maps.put("is_all", "1");
            myPresenter.getInfo(maps);
        }else if (resultCode==Constants.RECHARGE) {
            // The balance is reset from UserBean first, so the subtraction below always starts
            // from the cached balance and never from a figure that an earlier return already
            // reduced.
            yue_num.setText("" + UserBean.getInstance().getBalance());
            // Subtracts the withdrawn amount from the cached balance. For example, 100.0 - 30.5
            // formats to "69.50" (with a dot whatever the locale), and Double.valueOf then shows
            // "69.5".
            if (data.getStringExtra("cash_num")!=null){
                Double yueNum = Double.parseDouble(yue_num.getText().toString());
                Double cashNum = Double.parseDouble(data.getStringExtra("cash_num"));
                yue_num.setText(""+Double.valueOf(String.format(Locale.US,"%.2f",yueNum - cashNum)));
            }

        }
    }

}
