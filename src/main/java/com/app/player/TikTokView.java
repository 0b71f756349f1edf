/*
 * A full-page item of the vertical video list; as a control component it hears the shared player's
 * play states and shows or hides its cover picture, which fills the page and is cropped to fit.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * A full page of a video list: its cover picture shows until the page's video plays.
 */
public class TikTokView extends FrameLayout implements StandardVideoController.ControlComponent {

    private final ImageView thumbView;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The cover hides only once the video is actually playing; paused, completed and any other
        // state leave it as it was, and idle or error bring it back.
        if (playState == VideoView.STATE_PLAYING) {
            thumbView.setVisibility(GONE);
        } else if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR) {
            thumbView.setVisibility(VISIBLE);
        }
    }
}
