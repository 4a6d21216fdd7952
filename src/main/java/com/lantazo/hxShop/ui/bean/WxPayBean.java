/*
 * Holds a WeChat pay order as the server returns it. out_trade_no names the order, and payResult
 * carries, as strings, the fields a WeChat pay request takes. Only reflective parsing fills it.
 */
package com.lantazo.hxShop.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay order of Order/topUp and goods_order/payShopOrderById (pay_way 2).
 */
public class WxPayBean {
    private String out_trade_no;
    private PayResultBean payResult;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public PayResultBean getPayResult() {
        return payResult;
    }

    public static class PayResultBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * package is a Java keyword, so the field is named packageX and this annotation maps the
         * JSON key "package" onto it. Without the annotation, packageX stays null.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
