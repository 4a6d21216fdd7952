package com.lantazo.hxShop.ui.bean;

/**
 * The quote of an order (Listing/shopGetInfo). Numbers come as text; cover is a comma list.
 */
public class PriceBean {
    private String hours;
    private String extra_price;
    private String price;
    private String hour_price;
    private String content;
    private String title;
    private String cover;

    public String getHours() {
        return hours;
    }

    public String getExtra_price() {
        return extra_price;
    }

    public String getPrice() {
        return price;
    }

    public String getHour_price() {
        return hour_price;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
