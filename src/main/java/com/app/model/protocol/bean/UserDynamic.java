/*
 * Mutable data holder for one dynamic entry: text content, a creation time already formatted as
 * text, an image link, a click target link and a video flag. Each field is read and written
 * through its matching getter and setter. The strings stay null and video stays false until they
 * are set.
 */
package com.app.model.protocol.bean;

/**
 * 用户最新一条动态的摘要
 */
public class UserDynamic {
    private String click_url;
    private String content;
    private String created_at_text;
    private String image_url;
    private boolean video;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
