/*
 * Shows the guide layout; a tap on its start button opens LoginActivity and finishes this screen,
 * so Back from login does not return here. initView must run before initListener, because the
 * listener is set on the button that initView looks up.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

/**
 * 首次启动的引导页，之后进入登录
 */
public class GuideActivity extends BaseActivity {
    private Button guide_start;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        guide_start = findViewById(R.id.guide_start);
    }

    @Override
    public void initListener() {
        guide_start.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
