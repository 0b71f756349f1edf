/*
 * Holds a MediaPlayer and an AudioManager, and stops playback through pause or release, giving up
 * audio focus each time. Both paths report the stop through notifyListener, which calls the
 * PlaybackListener only when an ImageView and a listener are both set.
 */
package com.braletia.chatinput.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

/**
 * 音频播放器
 */
public class VoicePlayer {

    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private boolean paused;
    private PlaybackListener listener;
    private ImageView imageView;
    private String voicePath;

    public interface PlaybackListener {
        void onPlaybackStopped();
    }

    /**
     * 通知监听器音频已停止播放
     */
    private void notifyListener() {
        // Both fields must be non-null; if either is missing, the stop is not reported.
        if (imageView != null && listener != null) {
            listener.onPlaybackStopped();
        }
    }

    public void pause() {
        // Pausing, setting paused and notifying happen only while playing, but focus is abandoned
        // either way.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            Log.d("msmith","开始播放：onPause:" + paused);
            notifyListener();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public void release() {
        // The listener is told first, while imageView is still set. After reset and release, every
        // field is nulled, so a second call notifies no one and touches no player.
        notifyListener();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        imageView = null;
        voicePath = null;
    }

}
