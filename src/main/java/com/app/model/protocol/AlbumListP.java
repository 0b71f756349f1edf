/*
 * Reply carrying a list of Album items and two int values, guide_status and max_album_num, next to
 * BaseProtocol's error fields. The getters and setters hold no checks, so albums stays null and
 * both ints stay 0 until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Album;

import java.util.List;

public class AlbumListP extends BaseProtocol {
    private List<Album> albums;
    private int guide_status;
    private int max_album_num;

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public int getGuide_status() {
        return guide_status;
    }

    public void setGuide_status(int guide_status) {
        this.guide_status = guide_status;
    }

    public int getMax_album_num() {
        return max_album_num;
    }

    public void setMax_album_num(int max_album_num) {
        this.max_album_num = max_album_num;
    }
}
