package com.lantazo.hxShop.ui.bean;

/**
 * The newest app version (Download/getInfo); content is a comma list of notes.
 */
public class VersionsBean {
    private String android_version;
    private String update_mode;
    private String content;
    private String android_uri;

    public String getAndroid_version() {
        return android_version;
    }

    public String getUpdate_mode() {
        return update_mode;
    }

    public String getContent() {
        return content;
    }

    public String getAndroid_uri() {
        return android_uri;
    }
}
