package com.lantazo.hxShop.ui.bean;

/**
 * One line of the market's bubble ticker (goods/getScrollBubble).
 */
public class PaarticularsTvBannerBean {
    private String content;

    public String getContent() {
        return content;
    }
}
