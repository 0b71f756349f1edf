/*
 * Holds one comment or like entry on a post as a BaseProtocol subtype. It has int ids for the
 * entry and its user, the user's nickname, avatar URL and int sex, the text, and a creation time
 * string. All members are plain accessors with no validation.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 动态的一条评论（或点赞）
 */
public class DynamicComment extends BaseProtocol {
    private int id;
    private int user_id;
    private String nickname;
    private String avatar_url;
    /**
     * Stored as a raw int; nothing here maps it to a label.
     */
    private int sex;
    private String content;
    /**
     * Already formatted text rather than a timestamp, so it cannot be used for ordering or age
     * checks without parsing.
     */
    private String created_at_text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }
}
