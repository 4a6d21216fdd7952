/*
 * Screen for unbinding a linked account: WeChat for type "1" and Alipay for type "2". The type and
 * the account text arrive as extras in the launching intent. initView reads the extras and
 * attaches the presenter, initData writes the matching labels, and the button sends shop id, token
 * and type to MyPresenter.unBind. On success the screen returns result code 50 to the caller and
 * closes.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

/**
 * 解绑微信 支付宝
 */
public class UnbindActivity extends BaseActivity implements BaseView {
    private TextView unbind_content,common_top_title;
    private Button unbind_bt;
    /**
     * Account text from the intent. It is only displayed and is not sent with the unbind request.
     */
    private String account;
    /**
     * Read in initTitle and reused by initData and by the request. Values other than "1" and "2"
     * leave the title, content and button text as set in the layout.
     */
    private String type;
    private RelativeLayout common_top_back,common_top_rel;
    private MyPresenter myPresenter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_unbind;
    }

    @Override
    public void initView() {
        unbind_content = findViewById(R.id.unbind_content);
        unbind_bt = findViewById(R.id.unbind_bt);

        initTitle();
        account = getIntent().getStringExtra("account");
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
    }
    private void initTitle(){
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_rel = findViewById(R.id.common_top_rel);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnbindActivity.this.finish();
            }
        });
        type = getIntent().getStringExtra("type");
        // A missing type skips only the title update.
        if(type==null){
            return;
        }
        if(type.equals("1")){
            common_top_title.setText("微信账户");
        }
        if(type.equals("2")){
            common_top_title.setText("支付宝账户");
        }
    }

    @Override
    public void initListener() {
        unbind_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("shop_id", ""+UserBean.getInstance().getId());
                map.put("token",""+UserBean.getInstance().getToken());
                // type is sent unchanged; if the extra was missing, string concatenation sends the
                // text "null".
                map.put("type",""+type);     //解绑类型 1 微信 2 支付宝
                myPresenter.unBind(map);
            }
        });
    }

    @Override
    public void initData() {
        // Putting the constant first keeps this check null-safe when no type extra was given.
        if("1".equals(type)){
            unbind_content.setText("已绑定微信账户\n" + account);
            unbind_bt.setText("解绑微信");
        }
        if("2".equals(type)){
            unbind_content.setText("已绑定支付宝账户\n" + account);
            unbind_bt.setText("解绑支付宝");
        }
    }

    @Override
    public void onSuccessOne(Object o) {
        Toasty.success(this,o+"",Toasty.LENGTH_SHORT,true).show();
        // Result code 50 is what the caller receives after a successful unbind; the empty intent
        // carries no data.
        setResult(50,new Intent());
        finish();
    }

    @Override
    public void onSuccessTwo(Object o) {

    }

    @Override
    public void onSuccessThree(Object o) {

    }

    @Override
    public void onSuccessFour(Object o) {

    }

    @Override
    public void onSuccessFive(Object o) {

    }

    @Override
    public void error(String msg) {

    }

    @Override
    public void tokenFailure() {

    }
}
