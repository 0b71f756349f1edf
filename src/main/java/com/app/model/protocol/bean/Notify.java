/*
 * Holds the sender's nickname and avatar, the message content and a click target for one notice.
 * Fields are plain strings that stay null until set, so callers should handle a missing avatar or
 * click target.
 */
package com.app.model.protocol.bean;

/**
 * 顶部提示通知
 */
public class Notify {
    private String nickname;
    private String avatar_url;
    private String content;
    private String click_url;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
