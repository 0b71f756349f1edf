// Stand-in for outside code: dueeeke video player. Own code, not the library's.
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the dueeeke video player's {@code player.VideoViewManager}: the process-wide list of
 * video views by tag and the "play on mobile network" setting.
 */
public class VideoViewManager {

    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private final Map<String, VideoView> videoViews = new HashMap<>();
    private boolean playOnMobileNetwork;

    private VideoViewManager() {
    }

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public void add(VideoView videoView, String tag) {
        videoViews.put(tag, videoView);
    }

    public VideoView get(String tag) {
        return videoViews.get(tag);
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean playOnMobileNetwork() {
        return playOnMobileNetwork;
    }
}
