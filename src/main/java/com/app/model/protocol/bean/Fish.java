/*
 * Holds one slot with a type, an action string and content, plus a check for the image type.
 */
package com.app.model.protocol.bean;

/**
 * 广告位：type 为 image 时 content 是图片地址，否则是网页地址
 */
public class Fish {
    private String type;
    private String action;
    private String content;

    /**
     * Case-sensitive match on "image"; a null or any other type gives false, which puts the slot
     * in the non-image case.
     */
    public boolean isImage() {
        return "image".equals(type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
