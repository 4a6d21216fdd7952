/*
 * Shows the app's name and version on a screen with a back-button title bar. BaseActivity takes
 * the layout from getLayoutId; initView finds the two text views and sets up the title bar, and
 * initData then fills them, so initData needs initView to have run first.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.units.Common;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private TextView about_name, about_version;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        about_name = findViewById(R.id.about_name);
        about_version = findViewById(R.id.about_version);
        initTitle();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The label comes from the installed application info through the package manager, not
        // from a string kept in this class.
        about_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        about_version.setText("版本号  v" + Common.getVersionCode(this));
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
        common_top_title.setText("关于");
    }
}
