/*
 * Holds one album item: an id, three URL strings, an int status, two flags and a placeholderRes
 * int. The two constructors differ only in that one sets file_url. All other fields start at Java
 * defaults except placeholderRes, which starts at -1.
 */
package com.app.model.protocol.bean;

/**
 * 相册里的一张图片或视频。status: 0 审核中 1 正常 -1 未通过
 */
public class Album {
    private String id;
    private String file_url;
    private String preview_url;
    private String image_url;
    private int status;
    private boolean avatar;
    private boolean selected;
    /**
     * Starts at -1 rather than Java's default 0; setPlaceholderRes replaces it without any range
     * check.
     */
    private int placeholderRes = -1;

    public Album() {
    }

    /**
     * Example: new Album(url) leaves id null, status 0 (the under-review value in the class doc),
     * both flags false and placeholderRes -1.
     */
    public Album(String file_url) {
        this.file_url = file_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAvatar() {
        return avatar;
    }

    public void setAvatar(boolean avatar) {
        this.avatar = avatar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }
}
