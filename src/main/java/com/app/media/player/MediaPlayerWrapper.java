/*
 * Each play tears down the previous player, builds a new one and prepares it asynchronously. Once
 * prepared, it starts, sends onPlayStart, and then polls the position every second on the main
 * looper. Completion, stop, error and release all go through releasePlayer, which cancels polling
 * and frees the player. The matching listener callback follows after that. Player callbacks are
 * checked against the current player field, so events from a replaced player are ignored.
 */
package com.app.media.player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 一个 MediaPlayer：异步准备后播放，播放中每秒报一次进度，结束、停止、出错、释放时通知监听者。
 */
public class MediaPlayerWrapper {

    public interface PlayListener {
        void onPlayStart();

        void onPlayStop();

        void onPlayDestroy();

        void onPlayComplete();

        /** 当前播放位置，毫秒 */
        void onPlayTime(long msec);

        void onPlayError(String message);
    }

    private static final long PROGRESS_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayListener listener;
    private boolean playing;

    /**
     * Reposts itself every PROGRESS_INTERVAL while playing. releasePlayer removes it and clears
     * playing, which ends the loop.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && playing) {
                if (listener != null) {
                    listener.onPlayTime(player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public void play(String url, PlayListener playListener) {
        // Runs first, so the previous listener gets onPlayStop before the new listener is
        // installed.
        stop();
        listener = playListener;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player replaced by a later play must not start or flip the shared playing
                // flag.
                if (mp != player) {
                    return;
                }
                mp.start();
                playing = true;
                if (listener != null) {
                    listener.onPlayStart();
                }
                handler.post(progressTask);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                // The listener is read before the player is freed and called after it. A listener
                // that starts a new play from onPlayComplete therefore finds no old player, and no
                // extra onPlayStop is sent.
                PlayListener current = listener;
                releasePlayer();
                if (current != null) {
                    current.onPlayComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    fail("play error " + what + "/" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or data source is reported through onPlayError with the exception message,
            // which may be null.
            fail(e.getMessage());
        }
    }

    public boolean isPlaying() {
        return player != null && playing;
    }

    /**
     * 停止当前播放并通知 onPlayStop
     */
    public void stop() {
        // With no player there is nothing to stop and no onPlayStop; for example, stop after
        // completion is silent.
        if (player == null) {
            return;
        }
        PlayListener current = listener;
        releasePlayer();
        if (current != null) {
            current.onPlayStop();
        }
    }

    /**
     * 停止并释放，通知 onPlayDestroy
     */
    public void release() {
        // Unlike stop, this notifies even without an active player, as long as a listener is still
        // set. It then forgets that listener, so a second release sends nothing.
        PlayListener current = listener;
        releasePlayer();
        listener = null;
        if (current != null) {
            current.onPlayDestroy();
        }
    }

    private void fail(String message) {
        PlayListener current = listener;
        releasePlayer();
        if (current != null) {
            current.onPlayError(message);
        }
    }

    private void releasePlayer() {
        // Cancelled before the player is nulled so a pending progress tick cannot read a freed
        // player.
        handler.removeCallbacks(progressTask);
        playing = false;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // 还没准备好的播放器不能 stop，直接释放
            }
            player.release();
            player = null;
        }
    }
}
