/*
 * Describes one tab with display data (code, title, colour, style, icon, url, selection flag) and
 * an attached Android Fragment held only in memory. The fragment is kept out of JSON both by the
 * transient modifier and by JSONField annotations on its accessors. destroy drops that reference.
 */
package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 首页等处的一个标签页；fragment 是界面上挂的页面，不参与 JSON
 */
public class TabMenu {
    private String code;
    private String title;
    private String title_color;
    private String style;
    private String icon_url;
    private String url;
    private boolean is_select;

    /**
     * transient also keeps Java serialization from writing the fragment.
     */
    private transient Fragment fragment;

    @JSONField(serialize = false, deserialize = false)
    public Fragment getFragment() {
        return fragment;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Clears only the fragment. The other fields stay set, so the same menu can later be given a
     * new fragment.
     */
    public void destroy() {
        fragment = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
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

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
