/*
 * Holds seven order counts as Strings: one for all orders, plus values named not serviced,
 * servicing, not paid, not commented, commented and not called. Because they are Strings, callers
 * must parse them before doing any arithmetic, and fields that are never set stay null.
 */
package com.lantazo.hxShop.ui.bean;

public class OrderAllCountBean {

    /**
     * The fields are independent, and nothing here checks that all matches the sum of the other
     * values.
     */
    private String all;
    private String notService;
    private String servicing;
    private String notPay;
    private String notComment;
    private String commented;
    private String notCall;

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getNotService() {
        return notService;
    }

    public void setNotService(String notService) {
        this.notService = notService;
    }

    public String getServicing() {
        return servicing;
    }

    public void setServicing(String servicing) {
        this.servicing = servicing;
    }

    public String getNotPay() {
        return notPay;
    }

    public void setNotPay(String notPay) {
        this.notPay = notPay;
    }

    public String getNotComment() {
        return notComment;
    }

    public void setNotComment(String notComment) {
        this.notComment = notComment;
    }

    public String getCommented() {
        return commented;
    }

    public void setCommented(String commented) {
        this.commented = commented;
    }

    public String getNotCall() {
        return notCall;
    }

    public void setNotCall(String notCall) {
        this.notCall = notCall;
    }
}
