/*
 * Read-only full record of one second-hand order, filled only by reflective parsing. It has
 * buyer_name and buyer_phone, with name, phone and cover beside them. The goods title, thumbnail
 * and total_price are text, and pay_way, refund and status are int codes.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * A second-hand order in full (goods_order/getShopOrderDetailById). gid is the goods id.
 */
public class UserdOrderDetailBean {
    private int id;
    /**
     * gid is an int while UsedGoodsBean.goods_id is text, so convert with String.valueOf(gid)
     * before comparing the two.
     */
    private int gid;
    private String order_id;
    private String thumbnail;
    private String cover;
    private String buyer_name;
    private String buyer_phone;
    private String name;
    private String phone;
    private String title;
    private String total_price;
    private int pay_way;
    private long create_time;
    private int refund;
    private int status;

    public int getId() {
        return id;
    }

    public int getGid() {
        return gid;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCover() {
        return cover;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public String getBuyer_phone() {
        return buyer_phone;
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

    public int getPay_way() {
        return pay_way;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getRefund() {
        return refund;
    }

    public int getStatus() {
        return status;
    }
}
