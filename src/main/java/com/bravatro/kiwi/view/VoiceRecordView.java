/*
 * Records a voice clip with one round button that toggles start and stop, and a label showing
 * elapsed and maximum seconds. startRecording asks a recorder, created on first use, to start, but
 * the view enters the recording state only when the recorder calls onRecordFinished with the file
 * path; that starts the clock and a 200 ms tick. The tick at the limit or a second click calls
 * stopRecording, which cancels clips shorter than minAudioTime and otherwise stops the recorder
 * and reports path and duration to the listener.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.audio.AudioPlayer;
import com.app.util.FileUtil;
import com.braletia.chatinput.voice.AudioRecorder;

/**
 * 录一段语音: 点按钮开始, 再点停止 (或到最长时长自动停止). 结果通过 AudioPlayer 接口报告:
 * isPlaying() 为 false 时不开始录音; start() 开始录音; pause() 录音出错或放弃;
 * setSource(文件, 时长毫秒) 录好一段; seekTo(最短秒数) 录得太短.
 */
public class VoiceRecordView extends LinearLayout implements AudioRecorder.RecorderListener {

    private final TextView timeText;
    private final TextView recordButton;
    private AudioRecorder recorder;
    private AudioPlayer voiceListener;
    /**
     * Both limits are in milliseconds; the defaults are 1 and 60 seconds.
     */
    private int minAudioTime = 1000;
    private int maxAudioTime = 60000;
    private boolean recording;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not affect the measured length.
     */
    private long startTime;
    private String recordPath;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // Integer division: 12,450 ms elapsed with a 60,000 ms maximum shows "12s / 60s".
            timeText.setText(elapsed / 1000 + "s / " + maxAudioTime / 1000 + "s");
            // Checked every 200 ms, so a clip can run up to about 200 ms past the maximum before
            // it is stopped.
            if (elapsed >= maxAudioTime) {
                stopRecording();
            } else {
                postDelayed(this, 200);
            }
        }
    };

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        recordButton = new TextView(context);
        recordButton.setGravity(Gravity.CENTER);
        recordButton.setTextColor(Color.WHITE);
        recordButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFF5A7D);
        recordButton.setBackground(circle);
        int size = (int) (88 * density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.topMargin = (int) (12 * density);
        addView(recordButton, lp);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        showIdle();
    }

    public void setVoiceListener(AudioPlayer listener) {
        this.voiceListener = listener;
    }

    public void setMinAudioTime(int millis) {
        this.minAudioTime = millis;
    }

    public void setMaxAudioTime(int millis) {
        this.maxAudioTime = millis;
        // While recording, the next tick shows the new maximum instead.
        if (!recording) {
            showIdle();
        }
    }

    private void showIdle() {
        timeText.setText("0s / " + maxAudioTime / 1000 + "s");
        recordButton.setText("点击录音");
    }

    private void startRecording() {
        // With a listener set, its isPlaying returning false blocks the start; with no listener
        // there is no check.
        if (voiceListener != null && !voiceListener.isPlaying()) {
            return;
        }
        // Created once and reused, writing into the cache path.
        if (recorder == null) {
            recorder = AudioRecorder.create(FileUtil.getCachePath());
            recorder.setListener(this);
        }
        // recording is not set here; that waits for onRecordFinished.
        recorder.start();
    }

    @Override
    public void onRecordFinished(String path) {
        // The path is kept so stopRecording can report it with the measured duration.
        recordPath = path;
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        recordButton.setText("点击停止");
        if (voiceListener != null) {
            voiceListener.start();
        }
        // Runs the first tick at once, so the label updates without waiting 200 ms.
        post(tickRunnable);
    }

    @Override
    public void onRecordError(String msg) {
        recording = false;
        showIdle();
        if (voiceListener != null) {
            voiceListener.pause();
        }
    }

    private void stopRecording() {
        if (!recording) {
            return;
        }
        // Cleared first so a pending tick returns at once and a second call does nothing.
        recording = false;
        removeCallbacks(tickRunnable);
        long duration = SystemClock.elapsedRealtime() - startTime;
        showIdle();
        // With the 1000 ms minimum, a 700 ms clip is cancelled and the listener gets seekTo(1).
        if (duration < minAudioTime) {
            recorder.cancel();
            if (voiceListener != null) {
                // Whole seconds by integer division; a 1500 ms minimum reports 1.
                voiceListener.seekTo(minAudioTime / 1000);
            }
            return;
        }
        recorder.stop();
        if (voiceListener != null) {
            voiceListener.setSource(recordPath, duration);
        }
    }

    /**
     * Cancels only a clip in progress, and unhooks itself from the recorder so no callbacks arrive
     * after release.
     */
    public void release() {
        removeCallbacks(tickRunnable);
        if (recorder != null) {
            if (recording) {
                recorder.cancel();
            }
            recorder.setListener(null);
            recorder = null;
        }
        recording = false;
        voiceListener = null;
    }
}
