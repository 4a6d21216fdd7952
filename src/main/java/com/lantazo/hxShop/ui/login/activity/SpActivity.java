/*
 * Splash screen that routes the app after a 1.5-second delay. onStart posts a runnable: on the
 * first run recorded in the "share" preferences it opens GuideActivity, otherwise toActivity
 * decides from the stored "userlogin" map. With no stored user it goes to LoginActivity. Otherwise
 * it rebuilds the user singleton, sets the push alias and opens MainActivity. initView must create
 * the preferences before the runnable fires.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.units.RestartUtils;
import com.orhanobut.logger.Logger;

import java.util.Map;

public class SpActivity extends BaseActivity {
    private SharedPreferences sharedPreferences;
    /**
     * Created while the activity is built on the main thread, so the posted runnable also runs on
     * the main thread.
     */
    private Handler handler = new Handler();
    private Runnable runnableToLogin = new Runnable() {
        @Override
        public void run() {
            // The flag defaults to true, so a fresh install sees the guide once; commit writes it
            // synchronously before leaving, so the next launch skips the guide.
            boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (isFirstRun) {
                editor.putBoolean("isFirstRun", false);
                editor.commit();
                Intent intent = new Intent(SpActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            } else {
                toActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The RestartUtils status is set to STATUS_NORMAL before super.onCreate runs the base
        // setup.
        RestartUtils.getInstance().setAppStatus(RestartUtils.STATUS_NORMAL);
        Logger.d("thisttt", "SpActivity-setAppStatus");
        super.onCreate(savedInstanceState);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_sp;
    }

    @Override
    public void initView() {
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        stateColor(Color.parseColor("#28fbf2"));
        // Each onStart posts one 1500 ms run and onStop removes it, so at most one run is pending
        // at a time.
        handler.postDelayed(runnableToLogin, 1500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart posts it again when the screen comes back.
        handler.removeCallbacks(runnableToLogin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnableToLogin);
    }

    private void toActivity() {
        Map<String, String> map = BaseApplication.getHashMapData(SpActivity.this, "userlogin");
        Logger.t("mapsize:").d("" + map.size());
        // An empty stored map means no saved login, so the user goes to LoginActivity.
        if (map == null || map.size() == 0) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            // The user is rebuilt through Constants.getUser from a fresh read of the same
            // "userlogin" map that toShare in ServiceTypeActivity writes.
            UserBean.setInstance(Constants.getUser(BaseApplication.getHashMapData(SpActivity.this, "userlogin")));
            Intent intent = new Intent(SpActivity.this, MainActivity.class);
            String skip = getIntent().getStringExtra("skip");
            // A "skip" extra given to the splash is passed on unchanged to MainActivity.
            if (skip != null) {
                intent.putExtra("skip", "" + skip);
            }
            startActivity(intent);
            logger("skip", skip);
            logger("userinfo", "  id：" + UserBean.getInstance().getId());
            // The alias uses the same jmsg_name plus Constants.ENVIRONMENT form as after the
            // service-type login flow.
            JPushInterface.setAlias(getApplicationContext(), 0, UserBean.getInstance().getJmsg_name() + Constants.ENVIRONMENT);
            finish();

        }
    }

    @Override
    public void initListener() {

    }
}
