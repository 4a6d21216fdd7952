package com.lantazo.hxShop.ui.bean;

/**
 * A second-hand order message (title) or a system message (content).
 */
public class MessageBean {
    private String title;
    private String content;
    private long create_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }
}
