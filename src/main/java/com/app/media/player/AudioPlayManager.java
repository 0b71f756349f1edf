/*
 * Holds one shared MediaPlayerWrapper and forwards every call to it. Because play stops any
 * current clip first, starting a clip anywhere cuts off the one playing elsewhere.
 */
package com.app.media.player;

/**
 * 全应用共用的语音播放器：同一时间只播一段，新的播放会停掉上一段
 */
public class AudioPlayManager {
    private static final AudioPlayManager instance = new AudioPlayManager();

    private final MediaPlayerWrapper player = new MediaPlayerWrapper();

    public static AudioPlayManager getInstance() {
        return instance;
    }

    public void play(String url, MediaPlayerWrapper.PlayListener listener) {
        player.play(url, listener);
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }
}
