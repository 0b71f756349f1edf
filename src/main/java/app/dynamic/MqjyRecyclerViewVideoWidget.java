/*
 * Base widget for a RecyclerView feed that plays muted, looping inline video through one
 * IjkVideoView shared across items. onCreateContent builds the player, then calls setupRecycler,
 * which must assign recyclerView because a listener is added to it right afterwards. That listener
 * releases the player when the item holding it leaves the window, except in fullscreen.
 * playingPosition uses -1 to mean nothing is playing, and lastPosition keeps the previous value
 * when the player reports state 0. Pausing the widget releases the player.
 */
package app.dynamic;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.dynamiclist.R;

public class MqjyRecyclerViewVideoWidget extends BaseWidget {
    protected IjkVideoView videoView;
    protected StandardVideoController videoController;
    protected SwipeRecyclerView recyclerView;
    protected int playingPosition = -1;
    /**
     * Field initialisers run in order, so this also starts at -1.
     */
    protected int lastPosition = playingPosition;

    public MqjyRecyclerViewVideoWidget(Context context) {
        super(context);
    }

    public MqjyRecyclerViewVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyRecyclerViewVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initVideoView() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        // Clips the player to a 5 dp rounded-rectangle outline.
        videoView.setOutlineProvider(new RoundRectOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(5);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // When the player reports state 0 it is removed from its parent and the position
                // moves into lastPosition before being cleared.
                if (playState == 0) {
                    removeFromParent(videoView);
                    lastPosition = playingPosition;
                    playingPosition = -1;
                }
            }
        });
        // The controller is made non-interactive, with no loading indicator, gestures, focus or
        // clicks.
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);
    }


    @Override
    protected void addViewAction() {

    }

    @Override
    protected void onCreateContent() {
        // Set on the VideoViewManager singleton, so it applies to every player that reads that
        // setting.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideoView();
        setupRecycler();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout relativeLayout = view.findViewById(R.id.player_container);
                if(relativeLayout == null){
                    return;
                }
                // The player is expected as the container's first child and is matched by
                // identity, so detaching other items never stops it.
                View refreshVideo =relativeLayout.getChildAt(0);
                // 此处检测要刷新的RecyclerView的某个视频容器是当前视频播放的其中一个容器
                if(refreshVideo!=null && refreshVideo ==videoView && !videoView.isFullScreen() ) {
                    releasePlayer();
                }

            }

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }
        });
    }

    public  void  setupRecycler(){};

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    protected void pausePlayback() {
        //释放视频播放的资源
        releasePlayer();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Releases first, then leaves fullscreen and restores portrait orientation only if another
     * orientation was requested; lastPosition is left unchanged.
     */
    protected void releasePlayer() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getActivity() != null &&
                getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingPosition = -1;
    }

    /**
     * Only a FrameLayout parent is handled; a player inside any other parent stays attached.
     */
    protected void removeFromParent(View v){
        if (v == null) return;
        ViewParent vp = v.getParent();
        if(vp instanceof FrameLayout){
            ((FrameLayout) vp).removeView(v);
        }
    }


}
