/*
 * Declares an empty type with no fields or methods.
 */
package com.lantazo.hxShop.ui.bean;

public class SystemMsgBean {
}
