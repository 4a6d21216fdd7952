/*
 * Read-only row of the grab list. order_state, exclusive, is_rework and distance arrive as text,
 * while shop_id is an int and service_time a long. It has no setters, so only reflective parsing
 * fills it.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * An order of the grab list (Order/getGrabList). shop_id 0 is the pool.
 */
public class GrabOrderBean {
    private String id;
    private String order_state;
    /**
     * A missing shop_id key also reads as 0, which looks the same as the pool value.
     */
    private int shop_id;
    private String exclusive;
    private String title;
    private String remark;
    private String location_name;
    private long service_time;
    private String distance;
    private String is_rework;
    private String cid;
    private String content;

    public String getId() {
        return id;
    }

    public String getOrder_state() {
        return order_state;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getExclusive() {
        return exclusive;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getLocation_name() {
        return location_name;
    }

    public long getService_time() {
        return service_time;
    }

    public String getDistance() {
        return distance;
    }

    public String getIs_rework() {
        return is_rework;
    }

    public String getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }
}
