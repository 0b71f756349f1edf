/*
 * Adds to the inherited id the details kept for a finished voice room: theme, avatar link,
 * duration, user count, activity score and a contribution ranking of users. Apart from role, every
 * scalar is held as text, so the user count and the score arrive already formatted.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 语音房结束时的详情
 */
public class VoiceRoomDetail extends VoiceRoomBaseP {
    private String theme;
    private String avatar_url;
    private String duration_text;
    /**
     * Held as a String rather than a number, so any arithmetic on the count must parse it first.
     */
    private String user_num;
    private String active_score_text;
    /**
     * A plain int with no named values defined here; it reads 0 until set.
     */
    private int role;
    /**
     * Stored and returned by reference, and null until set, so a reader can get null instead of an
     * empty list.
     */
    private List<User> contribute_rank;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDuration_text() {
        return duration_text;
    }

    public void setDuration_text(String duration_text) {
        this.duration_text = duration_text;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getActive_score_text() {
        return active_score_text;
    }

    public void setActive_score_text(String active_score_text) {
        this.active_score_text = active_score_text;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public List<User> getContribute_rank() {
        return contribute_rank;
    }

    public void setContribute_rank(List<User> contribute_rank) {
        this.contribute_rank = contribute_rank;
    }
}
