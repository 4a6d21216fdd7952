/*
 * Shows the signed-up account's review state and lets the user phone for help or go back. initView
 * reads the UserBean singleton once and picks the "reviewing" image or the "refused" image with
 * the reject reason. initListener wires the call button through a runtime CALL_PHONE request and
 * makes the return text close the screen. The status bar is recoloured on every onStart.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

public class ReviewStatusActivity extends BaseActivity {
    private Button review_status_call;
    private ImageView state_img;
    private TextView return_login, status_context;
    /**
     * Review code parsed from UserBean's string value; a non-numeric string makes Integer.parseInt
     * throw inside initView.
     */
    private int reviewed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_review_status;
    }

    @Override
    public void initView() {
        review_status_call = findViewById(R.id.review_status_call);
        return_login = findViewById(R.id.return_login);
        state_img = findViewById(R.id.state_img);
        status_context = findViewById(R.id.status_context);
        reviewed = Integer.parseInt(UserBean.getInstance().getReviewed());
        // Only 2 counts as still under review; every other value, for example -1, takes the
        // refused branch, which is the only place the reason line is made visible.
        if (reviewed == 2) {
            state_img.setImageResource(R.drawable.reviewing);
        } else {
            state_img.setImageResource(R.drawable.refused);
            status_context.setVisibility(View.VISIBLE);
            status_context.setText("拒绝原因:" + UserBean.getInstance().getReject());
        }

    }

    @Override
    public void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateColor(Color.parseColor("#ff3b3c"));
    }

    @Override
    public void initListener() {
        review_status_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // AndPermission asks for CALL_PHONE at runtime; the dial intent is built and
                // started only in onGranted, and a denial runs an empty action.
                AndPermission.with(ReviewStatusActivity.this)
                        .runtime()
                        .permission("android.permission.CALL_PHONE")
                        .onGranted(new Action() {
                            @Override
                            public void onAction(Object data) {
                                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "0000-00000000"));
                                // On API 23 and up the grant is checked again before
                                // startActivity, because ACTION_CALL without the permission throws
                                // SecurityException; if it is not held, the call is skipped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(phoneIntent);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(Object data) {
                            }
                        })
                        .start();

            }
        });
        return_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() pops this screen, so the user lands on the previous activity in the
                // task.
                finish();
            }
        });

    }

    // 检验是否获取权限
    public boolean checkReadPermission(String permission, int requestCode) {
        // Returns true only when the permission is already held; otherwise it starts the system
        // request and returns false at once, and the user's answer arrives later through
        // onRequestPermissionsResult with the given requestCode.
        boolean flag = false;
        int checkPermission = ContextCompat.checkSelfPermission(this, permission);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            flag = true;
        }
        return flag;
    }
}
