/*
 * Read-only full record of one goods, filled only by reflective parsing. It holds an int id plus a
 * text goods_id, and the prices as text. Location comes as city, district, location, area and text
 * coordinates. It also has an image field, an int status, and the seller's name, phone and cover.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * A goods in full (goods/getGoodsById); name, phone and cover are the seller's.
 */
public class UsedDetailBean {
    private int id;
    /**
     * Both id (int) and goods_id (text) exist, and nothing here relates them, so check which one a
     * request expects.
     */
    private String goods_id;
    private int shop_id;
    private String title;
    private String cost_price;
    private String price;
    private int buy_years;
    private String description;
    private String city;
    private String district;
    private String location;
    private String area;
    /**
     * The coordinates are text: parse them with Double.parseDouble before use, e.g. "30.5" gives
     * 30.5. A null value makes parseDouble throw NullPointerException.
     */
    private String latitude;
    private String longitude;
    private String detail_image;
    private int status;
    private String name;
    private String phone;
    private String cover;

    public int getId() {
        return id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCost_price() {
        return cost_price;
    }

    public String getPrice() {
        return price;
    }

    public int getBuy_years() {
        return buy_years;
    }

    public String getDescription() {
        return description;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getLocation() {
        return location;
    }

    public String getArea() {
        return area;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDetail_image() {
        return detail_image;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCover() {
        return cover;
    }
}
