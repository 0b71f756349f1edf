/*
 * Models one feed post as a BaseProtocol subtype: the author, text, city and display time, an
 * audio URL and duration, counters kept as strings, like, ring and video flags, and two arrays of
 * file and preview URLs. The two helpers read only the first element of those arrays: getVideoForm
 * wraps file_urls[0] in a new VideoForm, and getVideoPreviewUrl returns preview_urls[0]. Neither
 * throws on a null or empty array; they fall back to a null URL instead. The setters store the
 * given arrays by reference, and the getters return those same arrays.
 */
package com.app.model.protocol.bean;

import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

/**
 * 一条动态。file_urls 为图片或视频地址，preview_urls 为预览图
 */
public class Dynamic extends BaseProtocol {
    private String id;
    private User user;
    private String content;
    private String city_name;
    private String show_at_text;
    private String audio_url;
    /**
     * Stored as a String, unlike Audio's int duration, so nothing here parses or range-checks it.
     */
    private String duration;
    /**
     * Like and comment counts are strings, so any formatting stays as received, and arithmetic
     * such as incrementing after a like needs parsing first.
     */
    private String like_num;
    private String comment_num;
    private int comment_length;
    private boolean is_like;
    private boolean is_ringed;
    private boolean video;
    /**
     * Only index 0 is read by the helpers; any later entries are reached only through the raw
     * getter.
     */
    private String[] file_urls;
    private String[] preview_urls;

    /**
     * Creates a fresh VideoForm on every call and sets only its url: file_urls[0], or null when
     * the array is null or empty. The form itself is therefore never null. The video flag is not
     * checked.
     */
    public VideoForm getVideoForm() {
        VideoForm form = new VideoForm();
        form.url = file_urls != null && file_urls.length > 0 ? file_urls[0] : null;
        return form;
    }

    /**
     * Example: preview_urls {"a","b"} yields "a", while null or an empty array yields null.
     */
    public String getVideoPreviewUrl() {
        return preview_urls != null && preview_urls.length > 0 ? preview_urls[0] : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getShow_at_text() {
        return show_at_text;
    }

    public void setShow_at_text(String show_at_text) {
        this.show_at_text = show_at_text;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public int getComment_length() {
        return comment_length;
    }

    public void setComment_length(int comment_length) {
        this.comment_length = comment_length;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String[] getFile_urls() {
        return file_urls;
    }

    public void setFile_urls(String[] file_urls) {
        this.file_urls = file_urls;
    }

    public String[] getPreview_urls() {
        return preview_urls;
    }

    public void setPreview_urls(String[] preview_urls) {
        this.preview_urls = preview_urls;
    }
}
