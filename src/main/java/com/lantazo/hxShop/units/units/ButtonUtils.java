/*
 * Tells whether a click on a button id repeats the last accepted click within DIFF.
 */
package com.lantazo.hxShop.units.units;

/**
 * 判断同一个按钮是否在一秒内被连续点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A repeat doesn't move the stored time, so clicks at 0, 600 and 1100 ms give false, true,
        // false; another id is accepted at once.
        if (lastButtonId == buttonId && timeD < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
