/*
 * Holds four order counts as Strings: all, order, paid and finished. Fields that are never set
 * stay null, callers must parse values as numbers, and no total is checked against its parts.
 */
package com.lantazo.hxShop.ui.bean;

public class OrderCountBean {

    private String all;
    private String order;
    private String paid;
    private String finished;

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }
}
