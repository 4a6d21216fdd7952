/*
 * Holds three unread counts as ints: buy_total, sys_total and total. Fields that are never set
 * default to 0, and total is stored separately rather than computed from the other two.
 */
package com.lantazo.hxShop.ui.bean;

public class UnReadNumBean {

  private int buy_total;
  private int sys_total;
  private int total;

  public int getBuy_total() {
    return buy_total;
  }

  public void setBuy_total(int buy_total) {
    this.buy_total = buy_total;
  }

  public int getSys_total() {
    return sys_total;
  }

  public void setSys_total(int sys_total) {
    this.sys_total = sys_total;
  }

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }
}
