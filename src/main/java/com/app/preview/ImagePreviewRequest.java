/*
 * Carries the arguments for opening a full-screen image preview as a Form. One of three
 * constructors fills it and the getters only read it back, so every field keeps the value set at
 * construction.
 */
package com.app.preview;

import com.app.model.form.Form;
import com.app.model.protocol.bean.Album;

import java.util.List;

/**
 * 打开大图预览的参数。from 为 "from_dynamic"（动态的图片，feedId 为动态 id）或 "from_album"（用户相册）；
 * id 为图片所属用户，index 为先显示的那张，position 为动态在列表中的位置（预览返回时按它回写点赞）。
 */
public class ImagePreviewRequest extends Form {
    private int id;
    private String feedId;
    private String from;
    private boolean like;
    private int position;
    private String likeNum;
    private int index;
    private boolean following;
    private String[] urls;
    /**
     * Set only by the album constructor; the dynamic constructors leave it null and carry urls
     * instead.
     */
    private List<Album> albums;

    public ImagePreviewRequest() {
    }

    /**
     * Dynamic-image form: fills every field except albums, which stays null.
     */
    public ImagePreviewRequest(int id, String feedId, String from, boolean like, int position, String likeNum,
                               int index, boolean following, String[] urls) {
        this.id = id;
        this.feedId = feedId;
        this.from = from;
        this.like = like;
        this.position = position;
        this.likeNum = likeNum;
        this.index = index;
        this.following = following;
        this.urls = urls;
    }

    /**
     * Same as the full dynamic constructor, with following passed as false.
     */
    public ImagePreviewRequest(int id, String feedId, String from, boolean like, int position, String likeNum,
                               int index, String[] urls) {
        this(id, feedId, from, like, position, likeNum, index, false, urls);
    }

    /**
     * Album form: feedId, likeNum and urls stay null, like stays false and position stays 0, so a
     * caller reading the dynamic fields gets these defaults.
     */
    public ImagePreviewRequest(int id, String from, int index, List<Album> albums, boolean following) {
        this.id = id;
        this.from = from;
        this.index = index;
        this.albums = albums;
        this.following = following;
    }

    public int getId() {
        return id;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFrom() {
        return from;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public boolean isLike() {
        return like;
    }

    public int getPosition() {
        return position;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFollowing() {
        return following;
    }

    public String[] getUrls() {
        return urls;
    }
}
