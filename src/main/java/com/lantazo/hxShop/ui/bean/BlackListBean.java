package com.lantazo.hxShop.ui.bean;

/**
 * An entry of Blacklist/getList; no field is read.
 */
public class BlackListBean {
}
