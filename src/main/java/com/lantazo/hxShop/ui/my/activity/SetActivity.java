/*
 * Settings screen that starts the ForgetPwdActivity, UpDatePhoneActivity, WebViewActivity and
 * AboutActivity screens from its rows, clears the app cache and logs the user out. initView binds
 * the views and opens the "userlogin" preferences. initListener attaches the click handlers.
 * initData shows the current cache size. initData and the handlers therefore depend on initView
 * having already set set_memory and editor. Only the logout and cache handlers change any state;
 * the other handlers just start activities.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.login.activity.ForgetPwdActivity;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.login.activity.UpDatePhoneActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.units.CleanDataUtils;

import es.dmoral.toasty.Toasty;

public class SetActivity extends BaseActivity {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private RelativeLayout set_updatepwd_rel,set_updatephone_rel,set_clear_rel,set_aboult_rel;
    private TextView set_memory;
    private Button set_loginout;
    /**
     * Editor over the "userlogin" preferences. It is created once in initView and reused by the
     * logout handler to wipe every key in that file.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private RelativeLayout xieyi_aboult_rel;
    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void initView() {
        set_updatepwd_rel = findViewById(R.id.set_updatepwd_rel);
        set_updatephone_rel = findViewById(R.id.set_updatephone_rel);
        set_clear_rel = findViewById(R.id.set_clear_rel);
        set_aboult_rel = findViewById(R.id.set_aboult_rel); //关于
        xieyi_aboult_rel = findViewById(R.id.xieyi_aboult_rel);
        set_memory = findViewById(R.id.set_memory);
        set_loginout = findViewById(R.id.set_loginout);

        initTitle();
        // MODE_PRIVATE keeps the file readable only by this app. Logout clears only this named
        // file, so data kept under any other preferences name survives logout.
        preferences = getSharedPreferences("userlogin",MODE_PRIVATE);
        editor = preferences.edit();
    }
    @Override
    public void initListener() {
        set_loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.SIGN_URL="";
                JPushInterface.deleteAlias(getApplicationContext(),0);
                editor.clear();
                editor.commit();
                Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                startActivity(intent);
                BaseApplication.finishAll();
            }
        });
        xieyi_aboult_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags the launch with from="login"; this is the only data passed to
                // WebViewActivity.
                Intent intent = new Intent(SetActivity.this, WebViewActivity.class);
                intent.putExtra("from","login");
                startActivity(intent);
            }
        });


        //修改密码
        set_updatepwd_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ForgetPwdActivity.class);
                startActivity(intent);
            }
        });
        //点击关于
        set_aboult_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),AboutActivity.class));
            }
        });
        //一键清理
        set_clear_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The size is read again after clearing rather than set to zero. The label
                // therefore shows whatever CleanDataUtils still counts after the cleanup.
                CleanDataUtils.clearAllCache(getApplicationContext());
                String totalCacheSize = CleanDataUtils.getTotalCacheSize(getApplication().getApplicationContext());
                set_memory.setText(totalCacheSize);
                Toasty.success(getApplicationContext(),"清理完毕",Toasty.LENGTH_SHORT,true).show();
            }
        });
        set_updatephone_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, UpDatePhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Shows the cache size when the screen opens. set_memory must already be bound by
        // initView.
        String totalCacheSize = CleanDataUtils.getTotalCacheSize(getApplication().getApplicationContext());
        set_memory.setText(totalCacheSize);

    }
    /**
     * Binds the shared title bar. The back arrow finishes only this activity, and the title text
     * is fixed.
     */
    private void initTitle(){
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_top_title.setText("设置");
    }
}
