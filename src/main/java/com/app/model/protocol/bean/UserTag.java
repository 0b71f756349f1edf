/*
 * Mutable holder that pairs a list of tag strings with a link and with text and background color
 * strings. The setter stores the list reference it is given, and the getter returns that same
 * reference, so a change made through either one is shared.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 一组资料标签及其颜色
 */
public class UserTag {
    private List<String> list;
    private String tag_url;
    private String text_color;
    private String back_color;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getBack_color() {
        return back_color;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }
}
