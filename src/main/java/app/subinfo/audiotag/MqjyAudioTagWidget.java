/*
 * Screen widget where the user records a voice clip for a random tag prompt. onAfterCreate asks
 * the presenter for options, and getOptionSuccess shows a prompt and applies the server's minimum
 * and maximum durations to VoiceRecordView. The recorder reports through the AudioPlayer listener.
 * setSource with a duration starts the upload, while start, pause and seekTo clear the stored
 * clip. The presenter closes the widget after a successful submit.
 */
package app.subinfo.audiotag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.audio.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.view.VoiceRecordView;

import m.q.j.y.m.editinfo.R;

public class MqjyAudioTagWidget extends BaseWidget implements AudioTagView {

    private VoiceRecordView voiceRecordView;
    private TextView contentView;
    private TextView changeView;

    private AudioTagPresenter presenter;

    /**
     * Path and duration of the last finished recording; reset to empty and 0 whenever a recording
     * starts, pauses, or is rejected as too short.
     */
    private String audioPath;
    private long audioDuration;

    public MqjyAudioTagWidget(Context context) {
        super(context);
    }

    public MqjyAudioTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyAudioTagWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_audio_tag_mqjy);
        voiceRecordView=findViewById(R.id.voice_record_view);
        contentView=findViewById(R.id.tv_content);
        changeView=findViewById(R.id.tv_change);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Only requests the options; the prompt and limits are applied when getOptionSuccess is
        // called back.
        presenter.loadAudioTag();
    }

    @Override
    protected void addViewAction() {
        changeView.setOnClickListener(changeClickListener);
        voiceRecordView.setVoiceListener(voiceListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AudioTagPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(voiceRecordView!=null){
            voiceRecordView.release();
        }
    }

    @Override
    public void finishWithMessage(final String msg) {
        // The toast is posted 300 ms later while finish() runs at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        }, 300);
        finish();
    }

    @Override
    public void getOptionSuccess(){
        String content = presenter.randomOption();
        contentView.setText(content);
        // When no options exist, randomOption has already returned empty text, and the limits are
        // skipped here.
        if (presenter.getUserOption() == null){
            return;
        }
        // Server values are multiplied by 1000, e.g. 3 becomes 3000; zero or a negative value
        // leaves the recorder's own limit unchanged.
        if (presenter.getUserOption().getMin_duration() > 0) {
            voiceRecordView.setMinAudioTime(presenter.getUserOption().getMin_duration() * 1000);
        }
        if (presenter.getUserOption().getMax_duration() > 0) {
            voiceRecordView.setMaxAudioTime(presenter.getUserOption().getMax_duration() * 1000);
        }
    }

    private ViewClickListener changeClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.tv_change){
                // Picking a new prompt reuses getOptionSuccess, which also reapplies the duration
                // limits.
                getOptionSuccess();
            }
        }
    };

    AudioPlayer voiceListener = new AudioPlayer() {
        @Override
        public void setSource(String url) {

        }

        @Override
        public void setSource(String url, long duration) {
            audioPath = url;
            audioDuration = duration;
            // Each completed recording is uploaded at once; there is no separate send step.
            presenter.uploadAudio(audioPath, audioDuration);
        }

        @Override
        public void start() {
            audioPath = "";
            audioDuration = 0;
        }

        @Override
        public void pause() {
            audioPath = "";
            audioDuration = 0;
        }

        @Override
        public boolean isPlaying() {
            // Reports false while CallDialogManager says busy, true otherwise.
            if (CallDialogManager.getInstance().checkBusy()) {
                return false;
            }
            return true;
        }

        @Override
        public void seekTo(int position) {
            // A seekTo call is handled as a too-short recording: the message is formatted with
            // position and the clip is discarded.
            showToast(getString(R.string.audio_tag_too_short,position));
            audioPath = "";
            audioDuration = 0;
        }
    };

    public void closeWidget(){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the widget without submitting anything.
            closeWidget();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
