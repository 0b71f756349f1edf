/*
 * Ties playback of one audio URL through the shared AudioPlayManager singleton to up to three
 * on-screen indicators: a frame-animated ImageView, an SVGA view and a selectable indicator view.
 * Each play overload records the views and URL, then hands the URL and the internal playerListener
 * to the manager. The manager's callbacks switch the views between playing and stopped states and
 * are forwarded to the optional PlayStateListener. stop, isPlaying and release go to the same
 * singleton without naming a URL. The SoundWaveAnimator is created on the first play and reused
 * after that.
 */
package com.app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.app.base.R;
import com.app.controller.ServiceHub;
import com.app.media.player.AudioPlayManager;
import com.app.media.player.MediaPlayerWrapper;
import com.app.model.RuntimeData;
import com.app.thread.ThreadManager;

public class AudioPlayerView {

    public interface PlayStateListener {
        void onPlayStart2();

        void onPlayStop2();

        void onPlayComplete2();

        void onPlayTime2(int second);

        void onPlayError2(String message);

    }

    /**
     * May be null; every callback checks it before forwarding. It is also handed to the
     * SoundWaveAnimator.
     */
    private PlayStateListener listener = null;

    private android.widget.ImageView audioImageView;
    private boolean isRight;
    boolean isWhite;
    private String audioUrl;
    /**
     * Image put back into the SVGA view each time the stopped state is shown; setPlaceholder
     * replaces it.
     */
    private int placeholderRes = R.mipmap.audio_play_placeholder;
    private SoundWaveAnimator animator;
    private com.app.svga.SVGAImageView svgaView;
    private com.braletia.shape.AnsenImageView indicatorView;


    public AudioPlayerView(PlayStateListener listener) {
        this.listener = listener;
    }

    public AudioPlayerView() {
        this(null);
    }

    public void play(Context context, String audioUrl, android.widget.ImageView imageView, boolean isRight) {
        this.play(context, audioUrl, imageView, isRight, false);
    }

    public synchronized void play(Context context, String audioUrl, android.widget.ImageView imageView, boolean isRight, boolean isWhite) {
        play(context, audioUrl, imageView, isRight, isWhite, true);
    }

    /**
     * A null context falls back to the application context. isHit only controls whether the
     * low-volume hint may appear.
     */
    public synchronized void play(Context context, String audioUrl, android.widget.ImageView imageView, boolean isRight, boolean isWhite, boolean isHit) {
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }

        // During a call this returns before any field changes, so a later resume still uses the
        // previously recorded URL.
        if(ServiceHub.getChatService().isInCall()){
            return;
        }

        if (animator == null) {
            animator = new SoundWaveAnimator(listener);
        }
        // If STREAM_MUSIC volume is 0 and isHit is true, a hint dialog appears and is dismissed 2
        // s later; playback is still requested afterwards.
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //当前音量
        if (audioMgr != null && audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) < 1 && isHit) {
            //提示音量过低
            com.maning.mndialoglibrary.MProgressDialog.showProgress(context, "请调大音量后播放",true,true);
            showVolumeHint();
            
        }

        // Set before the play request so that showPlayingState finds the current view and flags
        // whenever onPlayStart arrives.
        this.audioImageView = imageView;
        this.isRight = isRight;
        this.isWhite = isWhite;
        this.audioUrl = audioUrl;

        AudioPlayManager.getInstance().play(audioUrl, playerListener);
    }

    /**
     * Posts the dismissal to the shared handler 2000 ms later, whether or not the dialog is still
     * showing.
     */
    private void showVolumeHint() {
        ThreadManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                com.maning.mndialoglibrary.MProgressDialog.dismissProgress();
            }
        }, 2000L);

    }

    /**
     * The audio id is stored as the SVGA view's tag and later passed to startAnimation. The
     * ImageView is null, so the frame animator is skipped.
     */
    public void play(Context context, String audioUrl, com.app.svga.SVGAImageView svgaView, String audioId) {
        this.svgaView = svgaView;
        if (svgaView != null) {
            svgaView.setTag(audioId);
        }
        play(context, audioUrl, null, false);
    }

    /**
     * Same as the SVGA overload, but also tags the indicator view, which is selected while
     * playing.
     */
    public void play(Context context, String audioUrl, com.app.svga.SVGAImageView svgaView, com.braletia.shape.AnsenImageView indicatorView, String audioId) {
        this.svgaView = svgaView;
        this.indicatorView = indicatorView;
        if (svgaView != null) {
            svgaView.setTag(audioId);
        }
        if (indicatorView != null) {
            indicatorView.setTag(audioId);
        }
        play(context, audioUrl, null, false);
    }

    public void setPlaceholder(int res) {
        this.placeholderRes = res;
    }


    /**
     * Each indicator is updated only if present. The SVGA animation starts only when its tag is a
     * String, as the SVGA play overloads set it.
     */
    private void showPlayingState() {
        // svga 动画
        if (svgaView != null && svgaView.getTag() instanceof String) {
            svgaView.startAnimation((String) svgaView.getTag());
        }
        if (indicatorView != null) {
            indicatorView.setSelected(true);
        }
        // 图片动画
        if (audioImageView != null && animator != null) {
            animator.start(audioImageView, isRight, isWhite);
        }
    }

    /**
     * Undoes showPlayingState and puts placeholderRes back in the SVGA view. Exceptions are
     * swallowed so a failing view cannot break the callback that called this.
     */
    private void showStoppedState() {
        try {
            if (audioImageView != null && animator != null) {
                animator.stop();
            }
            if (svgaView != null) {
                svgaView.stopAnimation(true);
                svgaView.setImageResource(placeholderRes);
            }
            if (indicatorView != null) {
                indicatorView.setSelected(false);
            }
        } catch (Exception e) {
            // 复位界面时的异常忽略
        }

    }

    /**
     * 停止播放
     */
    public void stop() {
        AudioPlayManager.getInstance().stop();
    }

    /**
     * 恢复播放
     */
    public void resume() {
        // Requests the last URL recorded by play again. Does nothing before any play or after
        // release, which clears audioUrl.
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        AudioPlayManager.getInstance().play(audioUrl, playerListener);
    }

    /**
     * The UI is reset first, while the view references are still held, and only then are the
     * player and references dropped.
     */
    public void release() {
        // 恢复默认状态
        showStoppedState();
        // 释放播放器
        AudioPlayManager.getInstance().release();
        playerListener = null;
        audioImageView = null;
        audioUrl = null;
    }

    public boolean isPlaying() {
        return AudioPlayManager.getInstance().isPlaying();
    }

    /**
     * Bridges manager events to view state and the outer listener. Stop, complete, error and
     * destroy all reset the views, but destroy is not forwarded.
     */
    private MediaPlayerWrapper.PlayListener playerListener = new MediaPlayerWrapper.PlayListener() {
        @Override
        public void onPlayStart() {
            // 播放音频开始
            showPlayingState();
            if (listener != null) {
                listener.onPlayStart2();
            }
        }

        @Override
        public void onPlayStop() {
            // 播放音频停止
            showStoppedState();
            if (listener != null) {
                listener.onPlayStop2();
            }
        }

        @Override
        public void onPlayDestroy() {
            // 释放播放器
            showStoppedState();
        }

        @Override
        public void onPlayComplete() {
            // 播放音频完成
            showStoppedState();
            if (listener != null) {
                listener.onPlayComplete2();
            }
        }

        @Override
        public void onPlayTime(long msec) {
            // 回调当前播放时间
            if (listener != null) {
                // The value is passed on unchanged apart from the narrowing cast to int.
                listener.onPlayTime2((int) msec);
            }
        }

        @Override
        public void onPlayError(String message) {
            // 播放语音错误
            showStoppedState();
            if (listener != null) {
                listener.onPlayError2(message);
            }
        }
    };
}
