/*
 * A hold-to-record button that drives an AudioRecorder, a RecordDialog and a VoiceRecordListener.
 * setupRecorderWithType must be called first: it builds the dialog, recorder and audio manager,
 * installs the long-click listener and enables touch handling. A long press requests transient
 * audio focus and starts the recorder. The recorder's onRecordFinished callback posts a message;
 * the handler then marks the button as recording, shows the dialog and spawns a timer thread. That
 * thread adds 100 ms per tick and posts volume, warning or time-limit messages. onTouchEvent
 * follows the finger, switching to a cancel state outside the bounds. On release it finishes,
 * cancels or rejects a too-short take, then resetState clears the flags and gives up audio focus.
 * recording and recordDuration are shared with the timer thread and guarded by a lock on the
 * button.
 */
package com.braletia.chatinput.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.braletia.chatinput.R;
import com.app.thread.ThreadManager;

public class VoiceButton extends AppCompatButton implements AudioRecorder.RecorderListener {

    /**
     * Handler message codes. They sit apart from the state values 100001 to 100003 and from
     * resetMessage (100009), so one switch can tell them apart.
     */
    private final int AUDIO_VOLUME_CHANGE = 100005;
    private final int DELAY_CLEAN_DIALOG = 100006;
    private final int MAX_TIME_REACHED = 100007;
    private final int MAX_TIME_WARNING = 100008;
    /**
     * Used only as a handler message code. The preferences key with the same spelling is a
     * separate string.
     */
    private final int record_Request_Permission = 100004;
    private String voiceDir;
    private RecordDialog recordDialog;
    private AudioRecorder recorder;
    private String voicePath;

    /**
     * Milliseconds recorded so far, in steps of 100. It is written by the timer thread and read on
     * the handler thread in onTouchEvent and handleMessage, hence volatile.
     */
    private volatile long recordDuration;
    /**
     * True only after a granted focus request. On release without it, onTouchEvent just resets.
     */
    private boolean focusGranted;
    /**
     * Set true in the handler once the recorder reports it is ready, and false in resetState. It
     * is also the timer thread's loop condition.
     */
    private volatile boolean recording;
    private VoiceRecordListener voiceListener;
    private AudioManager audioManager;
    /**
     * 1 selects the first set of button texts; any other value selects the alternate set.
     */
    private int recordType = 1;

    public VoiceButton(Context context) {
        this(context, null);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.shape_voice_button_bg);
        setText(R.string.press_record);
    }

    public void setupRecorder(Activity activity, String saveDir) {
        setupRecorderWithType(activity, saveDir, 1);
    }

    /**
     * Each call replaces the dialog and recorder. Until this runs, enabled is false and
     * onTouchEvent swallows every touch.
     */
    public void setupRecorderWithType(Activity activity, String saveDir, int type) {
        recordType = type;
        setText(type == 1 ? R.string.press_record : R.string.press_recording);
        this.voiceDir = saveDir;
        recordDialog = new RecordDialog(activity, type);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        recorder = AudioRecorder.create(voiceDir);
        recorder.setListener(this);
        setOnLongClickListener(longClickListener);
        enabled = true;
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.i("jdoe","长按录音 是否需要请求权限");
            // Recording starts only when a listener is set, lets it go ahead and reports no
            // missing permission. Returning true consumes the long press in every case.
            if (voiceListener != null && voiceListener.shouldRequestPermission() && !voiceListener.hasRecordPermission()){
                startRecording();
            }
            return true;
        }
    };

    private void startRecording() {
        // Cleared so a duration left over from an earlier take cannot count toward this one.
        recordDuration = 0;
        // Requests transient gain on the music stream with no focus-change listener, so focus loss
        // is never reported back here.
        int result = audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusGranted = true;
            // On the permission path the recorder is not started here. The tip is shown, and 2000
            // ms later resetMessage runs a start-then-cancel on the recorder and resets the
            // button.
            if (shouldRequestPermission()){
                if (voiceListener != null) {
                    voiceListener.onPermissionTip(getResources().getString(R.string.record_request_permission));
                }
                handler.sendEmptyMessageDelayed(resetMessage,2000);
            }else {
                Log.i("jdoe", "开始录音");
                if (voiceListener != null) {
                    voiceListener.onRecordStart();
                }
                if (recorder != null) {
                    recorder.start();
                }
            }

        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("jdoe", "111 录音出错");
            if (voiceListener != null) {
                voiceListener.onRecordError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }
    }

    /**
     * 是否需要去请求权限
     */
    private boolean shouldRequestPermission(){
        // True only when the device manufacturer equals one fixed value and the stored flag has
        // never been written true. Once the handler writes the flag, this returns false from then
        // on.
        boolean shouldRecord = readFlag("record_Request_Permission");
        return  (Build.MANUFACTURER.equals("smartisan")&&!shouldRecord);
    }

    @Override
    public void onRecordError(String path) {
        Log.i("jdoe", "111 录音出错");
        if (voiceListener != null) {
            voiceListener.onRecordError(path);
        }
    }

    @Override
    public void onRecordFinished(String path) {
        Log.i("jdoe","VoiceButton prepareFinish 录音完成:"+path);
        // Keeps the path for the later onRecordFinish call. The follow-up work is posted to the
        // handler and runs on its thread.
        voicePath = path;
        handler.sendEmptyMessage(record_Request_Permission);
    }



    /**
     * 是否启用
     */
    private boolean enabled = false;

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true consumes the event, so a disabled button also gets no long-click
        // detection.
        if (!enabled) return true;

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Pressing only changes the button's look. Recording itself begins from the
                // long-click listener.
                setState(record_normal);
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Without focus the recorder was never started, so there is nothing to stop or
                // cancel.
                if (!focusGranted) {
                    resetState();
                    return super.onTouchEvent(event);
                }

                // A take counts as too short if the ready message has not yet set recording, or if
                // under 500 ms have passed. For example, a release at 400 ms cancels the recorder,
                // shows the too-short hint and dismisses it 1000 ms later.
                if (!recording || recordDuration < 500) {
                    Log.i("jdoe", "长按了  但是录音时间太短");
                    if (recordDialog != null) {
                        recordDialog.showTooShort();
                    }
                    if (recorder != null) {
                        recorder.cancel();
                    }
                    handler.sendEmptyMessageDelayed(DELAY_CLEAN_DIALOG, 1000);
                    if (voiceListener != null) {
                        voiceListener.onRecordCancel();
                    }
                } else if (state == record_normal) {
                    //正常结束
                    if (recordDialog != null) {
                        recordDialog.dismiss();
                    }
                    if (recorder != null) {
                        recorder.stop();
                    }
                    if (voiceListener != null) {
                        voiceListener.onRecordFinish(voicePath, recordDuration);
                    }
                } else if (state == record_cancel) {
                    //取消
                    if (recordDialog != null) {
                        recordDialog.dismiss();
                    }
                    if (recorder != null) {
                        recorder.cancel();
                    }
                    if (voiceListener != null) {
                        voiceListener.onRecordCancel();
                    }
                }
                // Runs after every release or cancel whichever branch ran. It clears the flags,
                // restores the idle look and abandons focus.
                resetState();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Sliding only matters once recording; before that, moving the finger changes
                // nothing.
                if (recording) {
                    if (isOutOfBounds(x, y)) {
                        setState(record_cancel);
                    } else {
                        setState(record_normal);
                    }
                }
            }
            break;
        }
        // Passing events to the superclass is what lets it detect the long press that starts
        // recording.
        return super.onTouchEvent(event);
    }

    private final int record_idle = 100001;
    private final int record_normal = 100002;
    private final int record_cancel = 100003;

    private int state = record_idle;

    private void setState(int newState) {
        Log.i("jdoe", "changeState 当前类型 type:" + recordType + " state:" + newState);
        // Skips work when the state is unchanged, so repeated ACTION_MOVE events do not redraw or
        // re-show dialog hints.
        if (state != newState) {
            this.state = newState;
            if (state == record_idle) {
                setText(recordType == 1 ? R.string.press_record : R.string.press_recording);
                setBackgroundResource(R.drawable.shape_voice_button_bg);
            } else if (state == record_normal) {
                setText(recordType == 1 ? R.string.release_end : R.string.release_finsh_recording);
                setBackgroundResource(R.drawable.shape_voice_button_select);
                // Dialog hints appear only during an actual recording, not between the press and
                // the recorder being ready.
                if (recording && recordDialog != null) {
                    recordDialog.showSendHint();
                }
            } else if (state == record_cancel) {
                if (recordType == 1) {
                    setText(R.string.release_cancel);
                } else {
                    setText(R.string.release_cancel_recording);
                }
                setBackgroundResource(R.drawable.shape_voice_button_select);
                if (recording && recordDialog != null) {
                    recordDialog.showCancelHint();
                }
            }
        }
    }

    private boolean isOutOfBounds(int x, int y) {
        // The horizontal limit is exactly the view width, while vertically there is 50 px of slack
        // on each side. For a 120 px tall button, y from -50 to 170 stays in bounds and y = 171
        // switches to cancel.
        return x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50;
    }

    private void resetState() {
        focusGranted = false;
        // Uses the same lock as the timer thread, so once this block ends the timer cannot add
        // another 100 ms to the cleared duration.
        synchronized (this) {
            recording = false;
            recordDuration = 0;
        }
        setState(record_idle);
        if (audioManager != null) {
            // Called even if focus was never granted.
            audioManager.abandonAudioFocus(null);
        }
    }

    private final int resetMessage = 100009;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case AUDIO_VOLUME_CHANGE:
                    if (recordDialog != null && recorder != null) {
                        // Refreshed every 100 ms tick while the duration is at most 50000 ms.
                        recordDialog.setVolume(recorder.getVolume(7));
                    }
                    break;
                case DELAY_CLEAN_DIALOG:
                    if (recordDialog != null) {
                        recordDialog.dismiss();
                    }
                    break;
                case MAX_TIME_WARNING:
                    if (recordDialog != null) {
                        recordDialog.showWarning();
                    }
                    break;
                case MAX_TIME_REACHED:
                    //时间太长 自动搞结束
                    if (state == record_normal) {
                        if (recordDialog != null) {
                            recordDialog.dismiss();
                        }

                        if (recorder != null) {
                            recorder.stop();
                        }

                        if (voiceListener != null) {
                            voiceListener.onRecordFinish(voicePath, recordDuration);
                        }

                        // resetState clears recording, which ends the timer thread's loop.
                        resetState();
                    }
                    break;
                case resetMessage:
                    if (recordDialog != null) {
                        //弹出录音时长过短提示
                        recordDialog.showTooShort();
                    }
                    if (recorder != null) {
                        // The recorder is started and cancelled straight away, then the button is
                        // reset.
                        recorder.start();
                        recorder.cancel();
                    }

                    handler.sendEmptyMessageDelayed(DELAY_CLEAN_DIALOG, 1000);
                    resetState();
                    break;
                case record_Request_Permission://录音准备完成
                    // Duration counting starts here, when the recorder reports ready, not at the
                    // long press.
                    recording = true;
                    Log.i("jdoe", "hasRecordPermission:"+shouldRequestPermission());
                    // The dialog is shown only when the permission path does not apply.
                    if (!shouldRequestPermission()) {
                        if (recordDialog != null) {
                            recordDialog.show();
                        }
                    }
                    // Persisting true makes shouldRequestPermission return false from now on.
                    writeFlag("record_Request_Permission", true);
                    // A new timer thread is started for each take.
                    new Thread(timerRunnable).start();
                    break;
            }
        }
    };

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            // Checked again inside the lock below, so a reset during the sleep ends the loop
            // without counting another tick.
            while (recording) {

                try {
                    Thread.sleep(100);
                    if (handler == null) {
                        return;
                    }

                    synchronized (VoiceButton.this) {
                        if (!recording) {
                            return;
                        }
                        recordDuration += 100;
                    }

                    // Up to 50000 ms each tick posts a volume update. From 50100 to 59900 ms each
                    // tick posts a warning. From 60000 ms each tick posts the time-limit message.
                    // For example, 50100 posts a warning and 60000 posts the time limit.
                    if (recordDuration <= 50000) {
                        handler.sendEmptyMessage(AUDIO_VOLUME_CHANGE);
                    } else if (recordDuration > 50000 && recordDuration < 60000) {
                        handler.sendEmptyMessage(MAX_TIME_WARNING);
                    } else if (recordDuration >= 60000) {
                        //60秒后 自动发送
                        handler.sendEmptyMessage(MAX_TIME_REACHED);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    };

    public String getVoiceSaveDir() {
        return voiceDir;
    }

    public void setVoiceListener(VoiceRecordListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void attachRecorder() {
        // Re-registers this button as the recorder's listener after 500 ms. It does nothing if
        // release has already cleared the recorder.
        ThreadManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    recorder.setListener(VoiceButton.this);
                }
            }
        }, 500);
    }

    /**
     * Tears down in order. The dialog is destroyed and the recorder is cancelled only if
     * recording, then detached. resetState clears the flags and focus, and pending messages are
     * removed.
     */
    public void release() {
        if (recordDialog != null) {
            recordDialog.destroy();
        }
        recordDialog = null;
        if (recorder != null) {
            if (recording) {
                recorder.cancel();
            }
            recorder.setListener(null);
            recorder = null;
        }
        resetState();
        if (handler != null) {
            handler.removeMessages(record_Request_Permission);
            handler.removeMessages(MAX_TIME_WARNING);
            handler.removeMessages(DELAY_CLEAN_DIALOG);
            handler.removeMessages(MAX_TIME_REACHED);
            handler.removeMessages(AUDIO_VOLUME_CHANGE);
            // Removes every pending callback and message, including those removed one by one
            // above.
            handler.removeCallbacksAndMessages(null);
        }
        // A timer thread already running keeps its own reference, but it exits because resetState
        // cleared recording.
        timerRunnable = null;
        longClickListener = null;
        voiceListener = null;
    }

    public boolean readFlag(String flag) {
        // Flags live in a private preferences file named "VoiceButton". A missing key reads as
        // false.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        if(sharedPreferences != null){
            return sharedPreferences.getBoolean(flag, false);
        }
        return false;
    }

    public void writeFlag(String flag,boolean value) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null){
            editor.putBoolean(flag, value);
            // commit writes synchronously on the calling thread; here that is the handler thread.
            editor.commit();
        }
    }
}
