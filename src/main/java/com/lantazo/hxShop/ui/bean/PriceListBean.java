/*
 * Read-only price row; title, price and unit all stay text, so price needs parsing before any
 * arithmetic.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * A reference price row of PriceList/shopGetInfo.
 */
public class PriceListBean {
    private String title;
    private String price;
    private String unit;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }
}
