/*
 * Carries one service order from the order replies to the screens. Parsing fills the fields and
 * code only reads them through getters. The whole object, with its service and class beans, moves
 * between activities by Java serialization. States and flags mix types: compare order_state as a
 * number, but compare pend_state, exclusive and is_call as text with equals.
 */
package com.lantazo.hxShop.ui.bean;

import java.io.Serializable;

/**
 * An order of Order/shopGetInfo, getUndoneList, getDoneList and getPaidList. Intents carry it as
 * "data", so it and its nested beans are Serializable. Times are Unix seconds.
 */
public class OrderBean implements Serializable {
    private String id;
    private String order_number;
    /**
     * This is an int here, unlike GrabOrderBean's text order_state. A missing key reads as 0, so 0
     * cannot be told apart from an absent state.
     */
    private int order_state;
    private String exclusive;
    private String pend_state;
    private String is_call;
    private String fitting;
    private String odds;
    private int service_id;
    private String picture;
    private String address;
    private String contact_name;
    private String phone;
    private String remark;
    private String call_number;
    private String tel_x;
    private String latitude;
    private String longitude;
    /**
     * service_time through last_time are longs. Multiply by 1000L before building a
     * java.util.Date; for example, 1 second becomes 1000 ms.
     */
    private long service_time;
    private long receive_time;
    private long visit_time;
    private long serviced_time;
    private long pay_time;
    private long create_time;
    private long last_time;
    private ServiceBean service;
    private ClassBean classBean;

    public String getId() {
        return id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public int getOrder_state() {
        return order_state;
    }

    public String getExclusive() {
        return exclusive;
    }

    public String getPend_state() {
        return pend_state;
    }

    public String getIs_call() {
        return is_call;
    }

    public String getFitting() {
        return fitting;
    }

    public String getOdds() {
        return odds;
    }

    public int getService_id() {
        return service_id;
    }

    public String getPicture() {
        return picture;
    }

    public String getAddress() {
        return address;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getCall_number() {
        return call_number;
    }

    public String getTel_x() {
        return tel_x;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public long getService_time() {
        return service_time;
    }

    public long getReceive_time() {
        return receive_time;
    }

    public long getVisit_time() {
        return visit_time;
    }

    public long getServiced_time() {
        return serviced_time;
    }

    public long getPay_time() {
        return pay_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getLast_time() {
        return last_time;
    }

    public ServiceBean getService() {
        return service;
    }

    public ClassBean getClassBean() {
        return classBean;
    }

    /**
     * This must stay Serializable because OrderBean is. A set field of a non-serializable type
     * would make writing the order throw NotSerializableException.
     */
    public static class ServiceBean implements Serializable {
        private String title;
        private String cover;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }
    }

    public static class ClassBean implements Serializable {
        private String id;
        private String class_id;

        public String getId() {
            return id;
        }

        public String getClass_id() {
            return class_id;
        }
    }

    public static class UserBean implements Serializable {
    }
}
