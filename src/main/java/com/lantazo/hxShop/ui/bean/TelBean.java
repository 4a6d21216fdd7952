/*
 * Holds two Strings, call_number and tel_x, with plain getters and setters and no checks on their
 * format or null.
 */
package com.lantazo.hxShop.ui.bean;

public class TelBean {
    private String call_number;
    private String tel_x;

    public String getCall_number() {
        return call_number;
    }

    public void setCall_number(String call_number) {
        this.call_number = call_number;
    }

    public String getTel_x() {
        return tel_x;
    }

    public void setTel_x(String tel_x) {
        this.tel_x = tel_x;
    }
}
