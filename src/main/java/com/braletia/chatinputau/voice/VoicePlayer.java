/*
 * Holds a MediaPlayer for voice playback. pause halts active playback, marks it paused, notifies
 * the PauseListener and gives up audio focus.
 */
package com.braletia.chatinputau.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

/**
 * 音频播放器
 **/
public class VoicePlayer {
    private MediaPlayer mediaPlayer;
    private ImageView imageView;
    private boolean paused;

    private PauseListener pauseListener;
    private AudioManager audioManager;


    public interface PauseListener{
        void onPaused();
    }


    /**
     * Fires only when both an ImageView and a listener are present; otherwise the pause goes
     * unreported.
     */
    private void notifyPaused(){
        if(imageView != null && pauseListener != null){
            pauseListener.onPaused();
        }
    }

    /**
     * 去暂停
     */
    public void pause(){
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                paused = true;
                Log.d("tamsin", "开始播放：onPause:" + paused);
                notifyPaused();
            }
        }
        //放弃音频焦点
        if(audioManager != null){
            // Focus is given up even when there is no player or nothing was playing.
            audioManager.abandonAudioFocus(null);
        }
    }

}
