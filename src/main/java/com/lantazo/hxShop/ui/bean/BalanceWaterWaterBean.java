/*
 * Read-only holder of one balance-flow row: type, title, amount and transfer_state stay text while
 * create_time is a long. It has no setter or constructor, so only reflective parsing fills it.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * A balance record of Transfer/shopGetList.
 */
public class BalanceWaterWaterBean {
    private String type;
    private String title;
    private String amount;
    private String transfer_state;
    private long create_time;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransfer_state() {
        return transfer_state;
    }

    public long getCreate_time() {
        return create_time;
    }
}
