/*
 * Holds one menu entry: title, description, sub-heading and tip text, a remote icon URL, a target
 * URL, an int warning status and a local resource id. It is plain private fields with getters and
 * setters, and has no logic or validation.
 */
package com.app.model.protocol.bean;

/**
 * 菜单项；resid 为本地图标
 */
public class AppMenu {
    private String title;
    private String description;
    private String sub_head;
    private String tip;
    private String icon_url;
    private String url;
    private int warning_status;
    private int resid;

    /**
     * The no-argument constructor leaves every field null or zero, so a deserializer or caller
     * must fill the entry through the setters.
     */
    public AppMenu() {
    }

    /**
     * Builds an entry from the three values a local menu needs; description, sub_head, tip and
     * icon_url stay null and warning_status stays 0.
     */
    public AppMenu(String title, String url, int resid) {
        this.title = title;
        this.resid = resid;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWarning_status() {
        return warning_status;
    }

    public void setWarning_status(int warning_status) {
        this.warning_status = warning_status;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }
}
