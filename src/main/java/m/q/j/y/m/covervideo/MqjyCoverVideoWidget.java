/*
 * Shows the user's cover video thumbnail with its review status and tips, and lets the user play
 * it full screen or pick a new video to upload. After creation the widget asks the presenter to
 * load the user, and the presenter answers through showCover, which also keeps the cover URL that
 * later taps rely on. Tapping upload opens the system content picker filtered to videos; the
 * chosen URI returns through onActivityResult and is handed to the presenter for upload.
 */
package m.q.j.y.m.covervideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.form.VideoForm;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import m.q.j.y.assemble.R;

/**
 * 封面视频：显示当前的封面视频、审核状态和说明；点封面全屏播放，点上传从相册选一个视频上传。
 */
public class MqjyCoverVideoWidget extends BaseWidget implements CoverVideoView {

    /**
     * Request code that ties the video picker launched on upload to the result check in
     * onActivityResult; the two must stay equal.
     */
    private static final int REQUEST_VIDEO = 30;

    private CoverVideoPresenter presenter;
    private ImageView coverImage;
    private String coverUrl;

    public MqjyCoverVideoWidget(Context context) {
        super(context);
    }

    public MqjyCoverVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyCoverVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_cover_video_mqjy);
        coverImage = (ImageView) findViewById(R.id.iv_cover_video);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // presenter is only assigned in getPresenter, so that must have run before this call or
        // this line throws a NullPointerException.
        presenter.loadUser();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_cover_video, clickListener);
        setViewOnClick(R.id.tv_upload, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_cover_video) {
                // With no cover video loaded there is nothing to play, so a tap does nothing;
                // coverUrl is empty until showCover has stored a URL.
                if (!TextUtils.isEmpty(coverUrl)) {
                    VideoForm form = new VideoForm();
                    form.url = coverUrl;
                    presenter.getRouter().openFullScreenPlay(form);
                }
            } else if (v.getId() == R.id.tv_upload) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                // The picker is started from the host activity, so without an activity the tap is
                // ignored.
                if (getActivity() != null) {
                    getActivity().startActivityForResult(intent, REQUEST_VIDEO);
                }
            }
        }
    };

    @Override
    public void showCover(User user) {
        if (user == null) {
            return;
        }
        // Kept in a field so that a later tap on the cover can open full-screen playback of this
        // URL.
        coverUrl = user.getCover_url();
        // An empty URL hides both the thumbnail and the play icon, so there is nothing left to
        // tap.
        if (TextUtils.isEmpty(coverUrl)) {
            setVisibility(R.id.iv_cover_video, View.GONE);
            setVisibility(R.id.iv_cover_video_play, View.GONE);
        } else {
            setVisibility(R.id.iv_cover_video, View.VISIBLE);
            setVisibility(R.id.iv_cover_video_play, View.VISIBLE);
            imagePresenter.displayImage(coverUrl, coverImage);
        }
        // Status and tips are set whether or not a cover exists, so a user with no video still
        // sees the upload guidance.
        setText(R.id.tv_status, user.getCover_status_text());
        setText(R.id.tv_tips, user.getCover_tips());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this widget's own request code that carries an Intent is
        // uploaded; cancelled picks and other requests are ignored.
        if (requestCode == REQUEST_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            presenter.uploadVideo(data.getData());
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily on the first call and reused afterwards, so the widget and its presenter
        // stay one pair.
        if (presenter == null) {
            presenter = new CoverVideoPresenter(this);
        }
        return presenter;
    }
}
