/*
 * Plays one video full screen. onAfterCreate takes the VideoForm param, stores it in the presenter
 * and reads the url back. It then starts looped playback, or shows a toast and finishes when the
 * url is empty. onPause pauses playback, onResume restarts it and onDestroy stops it, and the
 * close icon finishes the screen. The presenter is created lazily in getPresenter, and
 * onAfterCreate uses it without a null check, so getPresenter must have run first.
 */
package m.q.j.y.m.fullscreenplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.form.VideoForm;
import com.app.presenter.BasePresenter;

import m.q.j.y.assemble.R;

/**
 * 全屏视频播放：循环播放打开时给的视频，点关闭退出；离开界面时暂停，回来时继续。
 */
public class MqjyFullScreenPlayWidget extends BaseWidget implements FullScreenPlayView {

    private FullScreenPlayPresenter presenter;
    private VideoView videoView;

    public MqjyFullScreenPlayWidget(Context context) {
        super(context);
    }

    public MqjyFullScreenPlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyFullScreenPlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_full_screen_play_mqjy);
        videoView = (VideoView) findViewById(R.id.video_view);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A param of any other type is ignored, which leaves the form null so the url check below
        // ends the screen.
        Object param = getParam();
        if (param instanceof VideoForm) {
            presenter.setVideoForm((VideoForm) param);
        }
        String url = presenter.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            showToast("视频地址无效");
            finish();
            return;
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the prepared player, so the video starts over at its end
                // instead of stopping.
                mp.setLooping(true);
                setVisibility(R.id.pb_loading, View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setVisibility(R.id.pb_loading, View.GONE);
                showToast("视频播放失败");
                // Returning true marks the error as handled, so MediaPlayer does not also report
                // completion.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_close, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the playback that onPause paused; the null check covers a videoView that
        // onCreateContent has not set yet.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            // Stopping before super.onDestroy releases the player while this widget still holds
            // the view.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FullScreenPlayPresenter(this);
        }
        return presenter;
    }
}
