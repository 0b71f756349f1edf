package com.app.player;

/**
 * Where a page list's player gets its video address. No video is loaded ahead here, so a video
 * plays from its own address.
 */
public class PreloadManager {

    public String getPlayUrl(String url) {
        return url;
    }
}
