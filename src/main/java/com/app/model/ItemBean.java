/*
 * Each is-predicate compares the key with one fixed string to tell which kind of row this is.
 * Because each calls equals on the literal, a null key makes every predicate false instead of
 * throwing.
 */
package com.app.model;

/**
 * 聊天设置页的一行：标题、头像、开关状态，key 决定行的种类。
 */
public class ItemBean {
    private String avatarUrl;
    private String title;
    private String key;
    private boolean placedTop;

    public ItemBean(String avatarUrl, String title, String key) {
        this.avatarUrl = avatarUrl;
        this.title = title;
        this.key = key;
    }

    public ItemBean(String title, String key) {
        this(null, title, key);
    }

    /**
     * Builds a row with no avatar whose top flag is preset, as for the pin-to-top switch.
     */
    public ItemBean(boolean placedTop, String title, String key) {
        this(null, title, key);
        this.placedTop = placedTop;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPlacedTop() {
        return placedTop;
    }

    public void setPlacedTop(boolean placedTop) {
        this.placedTop = placedTop;
    }

    public boolean isInfo() {
        return "user_info".equals(key);
    }

    public boolean isSetRemarkName() {
        return "add_remark".equals(key);
    }

    public boolean isMessagePlaceTop() {
        return "setting_top".equals(key);
    }

    public boolean isInvitationRealAuth() {
        return "invitation_real_auth".equals(key);
    }

    public boolean isShielding() {
        return "change_black".equals(key);
    }

    public boolean isReport() {
        return "report".equals(key);
    }
}
