package com.app.player.ikj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.player.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * The app's video view, on the player's {@link VideoView}: it also tells a
 * {@link StateChangedListener} and its {@link StandardVideoController} each change of state, and
 * knows the container it plays in.
 */
public class IjkVideoView extends VideoView {

    /** What the player reports; a listener overrides what it needs. */
    public interface StateChangedListener {
        /** Each play state ({@link VideoView#STATE_PLAYING} and the others). */
        default void onPlayStateChanged(IjkVideoView videoView, int playState) {
        }

        default void onStateChanged(IjkVideoView videoView, int playState) {
        }

        /** Playback has started. */
        default void onPlayStart(IjkVideoView videoView, int startCode) {
        }

        /** Normal or full screen ({@link VideoView#PLAYER_NORMAL}, {@link VideoView#PLAYER_FULL_SCREEN}). */
        default void onPlayerStateChanged(IjkVideoView videoView, int playerState) {
        }

        default void onPlayModeChanged(IjkVideoView videoView, int playMode) {
        }

        default void onPlayInfo(IjkVideoView videoView, int code) {
        }

        default void onError() {
        }

        /** The player went back to idle. */
        default void onReset() {
        }

        /** Playback stopped (paused, ended or failed), so a play button may show. */
        default void showPlayIcon() {
        }
    }

    /**
     * The listener under the names the obfuscated callers use: eB0() = on error,
     * Il1(view, state) = on state change, eB0(view, code) = on play info.
     */
    public interface eB0_2 extends StateChangedListener {
        @Override
        default void onError() {
            eB0();
        }

        @Override
        default void onStateChanged(IjkVideoView videoView, int playState) {
            Il1(videoView, playState);
        }

        @Override
        default void onPlayInfo(IjkVideoView videoView, int code) {
            eB0(videoView, code);
        }

        default void eB0() {
        }

        default void Il1(IjkVideoView videoView, int playState) {
        }

        default void eB0(IjkVideoView videoView, int code) {
        }
    }

    private StateChangedListener stateListener;
    private StandardVideoController controller;
    private ViewGroup playerContainer;
    private boolean canCache = true;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateChangedCallback(StateChangedListener listener) {
        this.stateListener = listener;
    }

    /** Whether the video may be kept in the player's cache. */
    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    public boolean isCanCache() {
        return canCache;
    }

    /**
     * Remembers the container the video plays in; with attach the view is also moved into it.
     */
    public void setPlayerContainer(ViewGroup container, boolean attach) {
        playerContainer = container;
        if (attach && container != null && getParent() != container) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            container.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void attachToContainer(ViewGroup container, boolean attach) {
        setPlayerContainer(container, attach);
    }

    public void eB0(ViewGroup container, boolean attach) {
        setPlayerContainer(container, attach);
    }

    public ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    public void setVideoController(View controller) {
        super.setVideoController(controller);
        this.controller = controller instanceof StandardVideoController ? (StandardVideoController) controller : null;
    }

    @Override
    protected void setPlayState(int state) {
        super.setPlayState(state);
        if (controller != null) {
            controller.setPlayState(state);
        }
        StateChangedListener listener = stateListener;
        if (listener == null) {
            return;
        }
        listener.onPlayStateChanged(this, state);
        listener.onStateChanged(this, state);
        if (state == STATE_PLAYING) {
            listener.onPlayStart(this, state);
        } else if (state == STATE_ERROR) {
            listener.onError();
        } else if (state == STATE_IDLE) {
            listener.onReset();
        }
        if (state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETED || state == STATE_ERROR) {
            listener.showPlayIcon();
        }
    }

    @Override
    protected void setPlayerState(int state) {
        super.setPlayerState(state);
        if (stateListener != null) {
            stateListener.onPlayerStateChanged(this, state);
            stateListener.onPlayModeChanged(this, state);
        }
    }
}
