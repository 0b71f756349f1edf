/*
 * Describes one capability button as a BaseProtocol subtype: a type, a title, price text, a lock
 * flag and an optional TipPopup. All of them have plain accessors and no logic.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 通话等能力按钮；type: video / audio
 */
public class DialogButton extends BaseProtocol {
    private String type;
    private String title;
    private String price_text;
    /**
     * Accessed through isIs_lock and setIs_lock; it is false unless set.
     */
    private boolean is_lock;
    /**
     * May be null; no accessor here creates a default popup.
     */
    private TipPopup tip_popup;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }
}
