/*
 * From API 23 on, ORs the light-status-bar flag into the window's current system UI flags so flags
 * already set stay; older versions are left as they are.
 */
package com.lantazo.hxShop.units.units;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏字体变黑色
 */
public class StatusBarUtil {
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
