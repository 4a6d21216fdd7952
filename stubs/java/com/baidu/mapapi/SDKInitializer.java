// Stand-in for Baidu map SDK's SDKInitializer (com.baidu.mapapi): no native engine; it keeps the
// application context for GeoCoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
    }

    public static Context getContext() {
        return context;
    }
}
