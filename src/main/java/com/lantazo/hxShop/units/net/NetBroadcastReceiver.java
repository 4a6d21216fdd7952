/*
 * Turns connectivity broadcasts into a network state for the single listener held in the static
 * BaseActivity.evevt. onReceive checks the action and the listener, then asks getNetWorkState for
 * the current state.
 */
package com.lantazo.hxShop.units.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantazo.hxShop.units.base.BaseActivity;

/**
 * 网络变化广播，把网络状态交给 BaseActivity.evevt：1 wifi，0 移动网络，-1 无网络
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, or no listener set, are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && BaseActivity.evevt != null) {
            BaseActivity.evevt.onNetChange(getNetWorkState(context));
        }
    }

    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any connected network that is not Wi-Fi, mobile or otherwise, gives 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
