/*
 * Wraps a click handler so that, per listener instance, a click less than one second after the
 * last accepted click is dropped.
 */
package com.lantazo.hxShop.units.units;

import android.view.View;

/**
 * 防止重复点击：一秒内的再次点击被忽略
 */
public abstract class NoMoreClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at -1000 lets the first click pass for any non-negative clock.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks move the window: clicks at 0, 400 and 1000 ms run the handler
            // at 0 and 1000.
            lastClickTime = currentTime;
            OnMoreClick(v);
        }
    }

    protected abstract void OnMoreClick(View v);
}
