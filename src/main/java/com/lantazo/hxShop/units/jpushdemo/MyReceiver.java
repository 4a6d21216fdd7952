/*
 * Broadcast receiver whose onReceive returns without acting on the intent, and whose private
 * processCustomMessage has an empty body.
 */
package com.lantazo.hxShop.units.jpushdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 弃用，消息由公共接收消息的接口处理
 */

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }

}
