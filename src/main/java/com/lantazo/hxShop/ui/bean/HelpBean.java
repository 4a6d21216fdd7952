/*
 * Read-only holder of one help article's title, details and HTML content, filled only by
 * reflective parsing.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * A help article (Help/getList); content is HTML.
 */
public class HelpBean {
    private String title;
    private String details;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getContent() {
        return content;
    }
}
