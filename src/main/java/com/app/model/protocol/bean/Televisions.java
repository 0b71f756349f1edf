/*
 * Holds one entry of a headline wall: the poster's id, nickname, avatar and badge images, the
 * message content, background and rule links, a seconds value and two flags. It has no logic.
 * Every field is set and read through a plain accessor pair, so the object is only as complete as
 * whoever filled it.
 */
package com.app.model.protocol.bean;

/**
 * 电视墙（上头条）的一条
 */
public class Televisions {
    private int id;
    private int user_id;
    private String nickname;
    private String avatar;
    private String avatar_tag_url;
    private String noble_icon_url;
    private String content;
    private String bg_url;
    private String rule_url;
    /**
     * A plain int with no unit conversion or lower bound applied here.
     */
    private int seconds;
    /**
     * The anonymous flag does not clear nickname or avatar; both stay stored and are returned even
     * when the flag is true.
     */
    private boolean anonymous;
    /**
     * Unlike the snake_case fields, this one is camelCase, so its accessors are isHeadLines and
     * setHeadLines and its bean property is headLines.
     */
    private boolean headLines;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_tag_url() {
        return avatar_tag_url;
    }

    public void setAvatar_tag_url(String avatar_tag_url) {
        this.avatar_tag_url = avatar_tag_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isHeadLines() {
        return headLines;
    }

    public void setHeadLines(boolean headLines) {
        this.headLines = headLines;
    }
}
