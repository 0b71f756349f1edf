/*
 * Carries one gift event: which gift it is (id, name, title, content, image), a count, and the
 * receiver's id, nickname, avatar and noble decoration. It only stores and returns values; nothing
 * is checked or derived.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Gift extends BaseProtocol {
    private int id;
    private String name;
    private String title;
    private String content;
    private String image_url;
    /**
     * The count is a String, so callers must parse it before any arithmetic and must cope with
     * null or non-numeric text.
     */
    private String num;
    /**
     * Receiver id is a primitive int, so an absent value reads as 0 rather than null.
     */
    private int receiver_id;
    private String receiver_nickname;
    private String receiver_avatar_url;
    private String noble_frame_url;
    /**
     * Defaults to 0 when unset; nothing here bounds the level.
     */
    private int noble_level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public String getReceiver_avatar_url() {
        return receiver_avatar_url;
    }

    public void setReceiver_avatar_url(String receiver_avatar_url) {
        this.receiver_avatar_url = receiver_avatar_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }
}
