/*
 * Plays one shared, muted, looping video player inside RecyclerView rows and tears it down when
 * its row leaves the screen. onCreateContent calls initVideoView, then initData, then registers a
 * detach listener on recyclerView. The player's idle-state listener and releaseVideo both reset
 * playingPosition to -1. onPause calls pauseVideo, which pauses at once and again about 100 ms
 * later on the view's thread.
 */
package com.bravatro.kiwi.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.ScrollListenerFragment;
import com.app.thread.ThreadManager;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.util.DisplayHelper;
import com.app.views.CustomGridLayoutManager;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.bravatro.kiwi.R;

public class BaseVideoFragment extends ScrollListenerFragment {
    /**
     * A single player instance that rows share; it is created in initVideoView and compared by
     * identity when a row detaches.
     */
    protected IjkVideoView videoView;
    protected CustomGridLayoutManager layoutManager;
    protected StandardVideoController videoController;
    /**
     * Adapter position of the row now playing, or -1 when none; lastPlayingPosition also starts at
     * -1 because field initializers run in declaration order.
     */
    protected int playingPosition = -1;
    protected int lastPlayingPosition = playingPosition;
    protected RecyclerView recyclerView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        // initVideoView runs before initData so subclass setup can already use videoView and
        // videoController; recyclerView must be non-null by the time initData returns, since it is
        // dereferenced right after.
        initVideoView();
        initData();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout relativeLayout = view.findViewById(R.id.player_container);
                if (relativeLayout == null) {
                    return;
                }
                View childView = relativeLayout.getChildAt(0);
                // Only the detached row whose player_container holds the shared player as its
                // first child triggers a release, and a full-screen player is left running.
                if (childView != null && childView == videoView) {
                    if (!videoView.isFullScreen()) {
                        releaseVideo();
                    }
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
            }
        });
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public void initData() {

    }

    protected void initVideoView() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        // When the player returns to idle, it is taken out of its parent and the current position
        // is moved into lastPlayingPosition.
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_IDLE) {
                    removeFromParent(videoView);
                    // Example: if row 3 was playing and goes idle, lastPlayingPosition becomes 3
                    // and playingPosition becomes -1.
                    lastPlayingPosition = playingPosition;
                    playingPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    protected void releaseVideo() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        // Portrait is requested only when an activity is attached and its requested orientation is
        // not already portrait, so a full-screen landscape switch is undone.
        if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingPosition = -1;
    }

    protected void removeFromParent(View child) {
        if (child == null) {
            return;
        }
        ViewParent viewParent = child.getParent();
        // Only a FrameLayout parent is detached from; any other parent keeps the child.
        if (viewParent instanceof FrameLayout) {
            ((FrameLayout) viewParent).removeView(child);
        }
    }

    protected void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
        // pause once more shortly afterwards on the main thread
        ThreadManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    if (videoView != null) {
                        // post hands the pause back to the view's UI thread because the executor's
                        // thread must not touch the view.
                        videoView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (videoView != null) {
                                    videoView.pause();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        });
    }
}
