/*
 * Carries the content of a matching screen: a title and subtitle, a wait value with its tip, a
 * list of text lines, a list of User entries and an optional TipPopup. All members are plain
 * accessors, and the lists and the popup stay null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 速配
 */
public class SpeedDating extends BaseProtocol {
    private String title;
    private String sub_title;
    /**
     * A plain int stored without unit or range checks; its display tip is held separately in
     * backend_wait_tip.
     */
    private int backend_wait;
    private String backend_wait_tip;
    private List<String> contents;
    /**
     * Stores the list reference as given; each entry is a full User object.
     */
    private List<User> users;
    private TipPopup tip_popup;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public int getBackend_wait() {
        return backend_wait;
    }

    public void setBackend_wait(int backend_wait) {
        this.backend_wait = backend_wait;
    }

    public String getBackend_wait_tip() {
        return backend_wait_tip;
    }

    public void setBackend_wait_tip(String backend_wait_tip) {
        this.backend_wait_tip = backend_wait_tip;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }
}
