package com.lantazo.hxShop.ui.bean;

/**
 * A bound withdrawal account (CashAccount/getInfo): type "1" WeChat, "2" Alipay.
 */
public class CashAccountBean {
    private String type;
    private String account;
    private String nickname;

    public String getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }
}
