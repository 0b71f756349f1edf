/*
 * One love story entry: a preview image address and a click target address, both plain strings
 * that stay null until set.
 */
package com.app.model.protocol.bean;

public class LoveStory {
    private String preview_url;
    private String click_url;

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
