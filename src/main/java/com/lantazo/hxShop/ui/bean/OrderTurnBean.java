/*
 * Read-only row for one candidate shop, with an int id and text cover, true_name, service_address
 * and reward. Only reflective parsing fills it.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * A shop an order can be transferred to (Order/getTransferShop).
 */
public class OrderTurnBean {
    private int id;
    private String cover;
    private String true_name;
    private String service_address;
    private String reward;

    public int getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getService_address() {
        return service_address;
    }

    public String getReward() {
        return reward;
    }
}
