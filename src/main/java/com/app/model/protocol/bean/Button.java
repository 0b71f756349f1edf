/*
 * Describes one popup button as its text, a style string and a client URL, each stored as given
 * with plain accessors.
 */
package com.app.model.protocol.bean;

/**
 * 弹窗按钮；style 见 TipPopup.BUTTON_*
 */
public class Button {
    private String content;
    /**
     * Kept as a free-form string; nothing here checks it against any set of allowed values.
     */
    private String style;
    /**
     * Kept as raw text; ClientUrl can take such a string and read its query parameters.
     */
    private String client_url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
