package com.lantazo.hxShop.ui.bean;

/**
 * One step of Order/shopGetTrackInfo: a state label and its time in seconds.
 */
public class OrderTrackBean {
    private String order_state;
    private long order_time;

    public String getOrder_state() {
        return order_state;
    }

    public long getOrder_time() {
        return order_time;
    }
}
