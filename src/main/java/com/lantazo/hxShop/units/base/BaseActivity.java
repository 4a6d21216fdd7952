/*
 * Gives every screen the same startup order. onCreate checks RestartUtils' process status, sets
 * the layout from getLayoutId, registers with BaseApplication's activity list, and then runs
 * initView, initListener and initData in that order. After that it styles the status bar and locks
 * the screen to portrait. onDestroy takes the activity off the list again, and onNetChange records
 * the network type for isNetConnect.
 */
package com.lantazo.hxShop.units.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.units.net.NetBroadcastReceiver;
import com.lantazo.hxShop.units.units.RestartUtils;
import com.lantazo.hxShop.units.units.StatusBarUtil;
import com.orhanobut.logger.Logger;

public abstract class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetEvevt {
	public static NetBroadcastReceiver.NetEvevt evevt;
	/**
	 * Last network type from onNetChange. It stays 0 until the first report, and isNetConnect
	 * reads 0 as mobile and returns true.
	 */
	private int netMobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a forced kill, MainActivity is started with start_launch_action -1. There is no
		// return, so this activity still goes on with its own setup.
		int appStatus = RestartUtils.getInstance().getAppStatus();
        switch (appStatus) {
			case RestartUtils.STATUS_FORCE_KILLED:
				Logger.d("thisttt", "BaseModuledActivity-STATUS_FORCE_KILLED");
				restartApp();
				break;
			case RestartUtils.STATUS_NORMAL:
				Logger.d("thisttt", "BaseModuledActivity-STATUS_NORMAL");
				break;
		}

		// The layout is set before initView so subclass hooks can look up their views.
		setContentView(getLayoutId());
        BaseApplication.addActivity(this);
		initView();
		initListener();
		initData();
		StatusBarUtil.StatusBarLightMode(this);
        // Runs after StatusBarLightMode and paints the status bar white.
        stateColor(Color.parseColor("#ffffff"));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	public abstract int getLayoutId();

	public abstract void initView();

	public abstract void initListener();

	public abstract void initData();

    /**
     * The status bar colour is set only on API 21 and up. The first child of the content view is
     * set to fit system windows, so it is padded below the bar instead of drawn under it.
     */
    protected void stateColor(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        ViewGroup decorView = findViewById(android.R.id.content);
        View childAt = decorView.getChildAt(0);
        if (childAt != null) {
            ViewCompat.setFitsSystemWindows(childAt, true);
        }
    }

	/**
	 * A transparent variant: the layout extends under the status bar, the bar is transparent, and
	 * API 23 and up adds dark status-bar icons. onCreate does not call it.
	 */
	public void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	public void toLogin(){
		startActivity(new Intent(this, LoginActivity.class));
		// finish() drops this screen, so back does not return to it after login.
		finish();
	}

	public void logger(String title, String hint){
		Logger.t(""+title).d(""+hint);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

        // BaseApplication.removeActivity also calls finish() if the activity is not already
        // finishing.
        BaseApplication.removeActivity(this);
	}

	/**
	 * 重启应用
	 */
	private void restartApp() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("start_launch_action", -1);
		startActivity(intent);
	}
	@Override
	public void onNetChange(int netMobile) {
		this.netMobile = netMobile;
		isNetConnect();
	}

	/**
	 * 判断网络
	 */
	public boolean isNetConnect() {
		if (netMobile == 1) {
			logger("网络","wifi");
			return true;
		} else if (netMobile == 0) {
			logger("网络","移动网络");
			return true;
		} else if (netMobile == -1) {
			logger("网络","无线网络");
			return false;
		}
		return false;
	}
}
