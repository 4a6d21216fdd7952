package com.lantazo.hxShop.ui.bean;

/**
 * A goods found by goods/getGoodsByGoodsTitle.
 */
public class SearchBean {
    private int id;
    private String title;
    private String cost_price;
    private int click;
    private String thumbnail;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCost_price() {
        return cost_price;
    }

    public int getClick() {
        return click;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
