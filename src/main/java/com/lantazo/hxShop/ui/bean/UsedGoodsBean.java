/*
 * Read-only row for one second-hand purchase. It holds ids, the goods title and thumbnail, the
 * seller's contact, and total_price as text. The int refund and status codes are not interpreted
 * by this class.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * A second-hand order of mine (goods/getBuyGoodsByShopId). cover and phone are the seller's.
 */
public class UsedGoodsBean {
    private int id;
    private String goods_id;
    private String cover;
    private String thumbnail;
    private String name;
    private String phone;
    private String title;
    private String total_price;
    /**
     * refund and status are separate ints; a key missing from the reply reads as 0 in both.
     */
    private int refund;
    private int status;

    public int getId() {
        return id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getCover() {
        return cover;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_price() {
        return total_price;
    }

    public int getRefund() {
        return refund;
    }

    public int getStatus() {
        return status;
    }
}
