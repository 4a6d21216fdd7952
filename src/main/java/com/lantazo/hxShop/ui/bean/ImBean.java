/*
 * Plain data holder with three String fields, jmsg_name, nick and cover, each with a getter and
 * setter and no validation, so unset fields stay null.
 */
package com.lantazo.hxShop.ui.bean;

public class ImBean {
    private String jmsg_name;
    private String nick;
    private String cover;

    public String getJmsg_name() {
        return jmsg_name;
    }

    public void setJmsg_name(String jmsg_name) {
        this.jmsg_name = jmsg_name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
