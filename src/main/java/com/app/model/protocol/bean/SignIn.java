/*
 * Describes one day of a sign-in row: a name, a day number, two icons, day and tip texts, a link
 * and a status code. Every member is a plain getter or setter with no checks or derived values.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 一天的签到；status 1 已签到
 */
public class SignIn extends BaseProtocol {
    private String name;
    /**
     * num is an int; nothing here ties it to day_text or keeps it within a range.
     */
    private int num;
    private String icon;
    /**
     * Kept next to icon as a second image; this class does not choose between the two by status.
     */
    private String active_icon;
    private String day_text;
    private String tip_text;
    private String url;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActive_icon() {
        return active_icon;
    }

    public void setActive_icon(String active_icon) {
        this.active_icon = active_icon;
    }

    public String getDay_text() {
        return day_text;
    }

    public void setDay_text(String day_text) {
        this.day_text = day_text;
    }

    public String getTip_text() {
        return tip_text;
    }

    public void setTip_text(String tip_text) {
        this.tip_text = tip_text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
