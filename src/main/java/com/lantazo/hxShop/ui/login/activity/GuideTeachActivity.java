/*
 * Shows a six-step full-screen guide in portrait. Six stacked panels each have their own button.
 * Each button hides its panel and reveals the next one. The sixth shows a success toast, opens
 * MainActivity and closes the guide. Immersive full-screen flags are applied before the content is
 * set and reapplied whenever the window regains focus.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;

import es.dmoral.toasty.Toasty;

public class GuideTeachActivity extends AppCompatActivity {
    private int page = 0;
    private ImageView guide_teach_img;
    private RelativeLayout guide_teach_rel1, guide_teach_rel2, guide_teach_rel3, guide_teach_rel4, guide_teach_rel5, guide_teach_rel6;
    private Button guide1_teach_bt1, guide1_teach_bt2, guide1_teach_bt3, guide1_teach_bt4, guide1_teach_bt5, guide1_teach_bt6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView because requestWindowFeature must be
        // called before the content is added.
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_teach);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
        initListener();
    }

    private void initListener() {
        // The first five listeners form a fixed chain: button N hides panel N and shows panel N+1.
        // Showing any panel other than the next would break the sequence.
        guide1_teach_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_teach_rel1.setVisibility(View.GONE);
                guide_teach_rel2.setVisibility(View.VISIBLE);
            }
        });
        guide1_teach_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_teach_rel2.setVisibility(View.GONE);
                guide_teach_rel3.setVisibility(View.VISIBLE);
            }
        });
        guide1_teach_bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_teach_rel3.setVisibility(View.GONE);
                guide_teach_rel4.setVisibility(View.VISIBLE);
            }
        });
        guide1_teach_bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_teach_rel4.setVisibility(View.GONE);
                guide_teach_rel5.setVisibility(View.VISIBLE);
            }
        });
        guide1_teach_bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_teach_rel5.setVisibility(View.GONE);
                guide_teach_rel6.setVisibility(View.VISIBLE);
            }
        });
        guide1_teach_bt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only exit besides the system back action. Calling finish means back
                // from MainActivity does not return to the guide.
                Toasty.success(GuideTeachActivity.this, "登录成功", Toast.LENGTH_SHORT, true).show();
                startActivity(new Intent(GuideTeachActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void initView() {
        guide_teach_rel1 = findViewById(R.id.guide_teach_rel1);
        guide_teach_rel2 = findViewById(R.id.guide_teach_rel2);
        guide_teach_rel3 = findViewById(R.id.guide_teach_rel3);
        guide_teach_rel4 = findViewById(R.id.guide_teach_rel4);
        guide_teach_rel5 = findViewById(R.id.guide_teach_rel5);
        guide_teach_rel6 = findViewById(R.id.guide_teach_rel6);

        guide1_teach_bt1 = findViewById(R.id.guide1_teach_bt1);
        guide1_teach_bt2 = findViewById(R.id.guide1_teach_bt2);
        guide1_teach_bt3 = findViewById(R.id.guide1_teach_bt3);
        guide1_teach_bt4 = findViewById(R.id.guide1_teach_bt4);
        guide1_teach_bt5 = findViewById(R.id.guide1_teach_bt5);
        guide1_teach_bt6 = findViewById(R.id.guide1_teach_bt6);
    }

    private void setFullScreen() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On API 28 and above, short-edges mode lets the layout extend into a display cutout on
        // the short edges. Older versions skip this field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        hideStatusBarAndFullScreen();
    }

    private void hideStatusBarAndFullScreen() {
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars and lays content out beneath them. STICKY lets a
        // swipe reveal the bars only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear these flags while the window is unfocused, for example when a
        // dialog or the shade appears, so they are reapplied each time focus returns.
        if (hasFocus) {
            hideStatusBarAndFullScreen();
        }
    }
}
