/*
 * Press-and-hold voice recording button that ties touches to a recorder, a prompt dialog and a
 * RecordListener. A long press takes transient audio focus and prepares the recorder. When the
 * recorder reports its file path, the handler sets recording and starts a background timer that
 * posts a message every 100 ms to refresh the volume, warn after 50 s and finish at 60 s. On
 * release the clip is sent if at least 500 ms were timed with the finger over the button,
 * cancelled if the finger slid away, and otherwise reported as too short. setup must run first,
 * and release detaches everything.
 */
package com.braletia.chatinputau.voice;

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

import com.braletia.chatinputau.R;
import com.app.thread.ThreadManager;

/**
 * 录音按钮
 */
public class VoiceButton extends AppCompatButton implements AudioRecorder.RecorderListener {

    /**
     * Counted up in 100 ms steps by the timer thread and read and zeroed on the UI thread;
     * volatile lets each side see the other's writes.
     */
    private volatile long recordDuration;//录音时长 毫秒

    /**
     * 录音场景类型，1 为默认文案
     */
    private int recordType = 1;

    /**
     * Visual touch state: NORMAL is idle, RECORDING means the finger is on the button, and SLIDING
     * means it was dragged outside so a release cancels.
     */
    private int state = STATE_NORMAL;
    private static final int STATE_NORMAL = 100001;
    private static final int STATE_RECORDING = 100002;
    private static final int STATE_SLIDING = 100003;

    private String recordPath;    //录音文件路径
    /**
     * Set only once a long press has obtained audio focus. A release with this still false is a
     * plain tap and only resets.
     */
    private boolean pressing = false;
    /**
     * True from the recorder's ready callback until resetState. The timer thread loops while it
     * holds, so clearing it stops the timer within about 100 ms.
     */
    private volatile boolean recording = false;

    private AudioManager audioManager;
    private AudioRecorder audioRecorder;
    private RecordDialog dialog;

    private String voiceSaveDir;

    private static final int REQUEST_SEND_VOICE = 100004;  //录音准备完成，开始计时
    private static final int REQUEST_END_VOICE = 100005;   //录音中，刷新音量
    private static final int DURATION_END_VOICE = 100006;  //关闭录音对话框
    private static final int DURATION_FIN_VOICE = 100007;  //录音达到最长时长
    private static final int TIMER_CHANGE_VOICE = 100008;  //录音剩余时长提醒
    private final int RESET_BTN_ACTION = 100009;           //仅用于Smartisan手机，用于重置按钮事件
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private Runnable timerRunnable;
    /**
     * Set by setup; until then, onTouchEvent swallows every event without acting.
     */
    private boolean initialized = false;
    private RecordListener listener;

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
        timerRunnable = new Runnable() {

            @Override
            public void run() {
                // Polls every 100 ms until recording is cleared. An interrupt is only logged and
                // the loop goes on.
                while (recording) {
                    try {
                        Thread.sleep(100);

                        if (handler == null) {
                            return;
                        }
                        // Each tick adds 100 ms and picks one message: up to 50000 refreshes the
                        // volume, 50100 to 59900 shows the remaining time, and 60000 or more
                        // finishes. For example, tick 501 gives 50100 and a remaining-time
                        // warning.
                        recordDuration += 100;
                        if (recordDuration <= 50000) {
                            handler.sendEmptyMessage(REQUEST_END_VOICE);
                        } else if (recordDuration > 50000 && recordDuration < 60000) {
                            handler.sendEmptyMessage(TIMER_CHANGE_VOICE);
                        } else if (recordDuration >= 60000) {
                            handler.sendEmptyMessage(DURATION_FIN_VOICE);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (handler == null) {
                    return;
                }
                switch (msg.what) {

                    // Acts only while the finger is over the button. resetState then clears
                    // recording, which ends the timer, and any finish messages still queued find
                    // STATE_NORMAL and do nothing. The later release sees pressing false and only
                    // resets.
                    case DURATION_FIN_VOICE: //完成 发送语音消息
                        if (state == STATE_RECORDING) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (audioRecorder != null) {
                                audioRecorder.stop();
                            }
                            if (listener != null) {
                                listener.onRecordFinished(recordPath, recordDuration);
                            }
                            resetState();
                        }
                        break;

                    case DURATION_END_VOICE: //关闭对话框
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;

                    // Posted by onRecordFinish once the recorder reports its path. recording must
                    // be true before the timer starts, or the timer's loop would exit at once.
                    case REQUEST_SEND_VOICE: //开始计时录音
                        recording = true;
                        Log.i("rowan", "hasRecordPermission:" + needsPermission());
                        // On the first Smartisan use the dialog stays hidden.
                        if (!needsPermission()) {
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                        // Saved after the check above, so needsPermission returns false from the
                        // next recording on.
                        saveBoolean("record_Request_Permission", true);
                        new Thread(timerRunnable).start();
                        break;

                    case REQUEST_END_VOICE:  //正在录音
                        // Runs on each 100 ms tick up to 50 s and refreshes the dialog's level
                        // display from the recorder.
                        if (dialog != null && audioRecorder != null) {
                            dialog.updateVoiceLevel(audioRecorder.getVoiceLevel(7));
                        }
                        break;

                    // Posted 2000 ms after a long press that took the first-use permission path.
                    // It shows the too-short prompt, prepares and at once cancels the recorder,
                    // hides the dialog after 1000 ms and clears all flags.
                    case RESET_BTN_ACTION: //重置按钮事件（仅用于Smartisan）
                        if (dialog != null) {
                            dialog.showTooShort();
                        }
                        if (audioRecorder != null) {
                            audioRecorder.prepare();
                            audioRecorder.cancel();
                        }
                        handler.sendEmptyMessageDelayed(DURATION_END_VOICE, 1000);
                        resetState();
                        break;

                    case TIMER_CHANGE_VOICE: //录音超过 50秒后的提醒
                        if (dialog != null) {
                            dialog.showRemainingTime();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public void setup(final Activity activity, String savePath) {
        setup(activity, savePath, 1);
    }

    /**
     * Must run before the button responds to touches. Type 1 selects the default strings and any
     * other value the alternate set. It also registers this view as the recorder's listener and
     * installs the long-click listener that starts recording.
     */
    public void setup(final Activity activity, String savePath, int type) {
        this.recordType = type;
        setText(recordType == 1 ? R.string.press_record : R.string.press_recording);
        voiceSaveDir = savePath;
        dialog = new RecordDialog(activity, type);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioRecorder = AudioRecorder.getInstance(voiceSaveDir);
        audioRecorder.setRecorderListener(this);
        setOnLongClickListener(longClickListener);
        initialized = true;
    }

    private OnLongClickListener longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            Log.i("rowan", "长按录音 是否需要请求权限");
            // Recording starts only when a listener exists, reports no permission and reports that
            // one is needed. Otherwise the long press is consumed and nothing happens.
            if (listener != null && !listener.hasPermission() && listener.needsPermission()) {
                startRecording();
            }
            return true;
        }
    };

    private void startRecording() {
        recordDuration = 0;
        // Asks for transient focus on the music stream with no focus-change listener; resetState
        // abandons it the same way.
        int ret = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            pressing = true;
            // On the first Smartisan use only a permission hint is shown, and the button resets
            // itself 2000 ms later instead of recording.
            if (needsPermission()) {
                if (listener != null) {
                    listener.onPermissionHint(getResources().getString(R.string.record_request_permission));
                }
                //首次申请录音权限后重置按钮事件
                handler.sendEmptyMessageDelayed(RESET_BTN_ACTION, 2000);

            } else {
                Log.i("rowan", "开始录音");
                if (listener != null) {
                    listener.onRecordStart();
                }
                if (audioRecorder != null) {
                    // recording is not set here; it waits for the recorder's onRecordFinish
                    // callback, so a release before that counts as too short.
                    audioRecorder.prepare();    //预处理
                }
            }
        } else if (ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("rowan", "111 录音出错");
            if (listener != null) {
                listener.onRecordError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }
    }

    /**
     * True only when the manufacturer string equals "smartisan" exactly and the flag saved by
     * REQUEST_SEND_VOICE is absent; false on every other device.
     */
    private boolean needsPermission() {
        boolean hasRequested = getSavedBoolean("record_Request_Permission");
        boolean isSmartisan = Build.MANUFACTURER.equals("smartisan");
        return isSmartisan && !hasRequested;
    }

    @Override
    public void onRecordError(String msg) {
        Log.i("rowan", "111 录音出错");
        if (listener != null) {
            listener.onRecordError(msg);
        }
    }

    /**
     * Recorder callback carrying the file path. Posting to the handler moves the start of timing
     * onto the handler's thread.
     */
    @Override
    public void onRecordFinish(String path) {
        Log.i("rowan", "VoiceButton prepareFinish 录音完成:" + path);
        recordPath = path;
        handler.sendEmptyMessage(REQUEST_SEND_VOICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before setup there is no recorder or dialog, so every event is consumed without
        // handling.
        if (!initialized) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed look appears on touch-down, before any long press has started
                // recording.
                setState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No long press got focus, so this was a tap: restore the idle look and pass the
                // event on.
                if (!pressing) {
                    resetState();
                    return super.onTouchEvent(event);
                } else if (recording && recordDuration >= 500) {
                    if (state == STATE_RECORDING) { //如果是松开手指发送
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (audioRecorder != null) {
                            audioRecorder.stop();
                        }
                        if (listener != null) {
                            listener.onRecordFinished(recordPath, recordDuration);
                        }

                    } else if (state == STATE_SLIDING) {//如果手指已经移出按钮区域，松开手指不发送
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (audioRecorder != null) {
                            audioRecorder.cancel();
                        }
                        if (listener != null) {
                            listener.onRecordCancel();
                        }
                    }
                } else {
                    Log.i("rowan", "长按了  但是录音时间太短");
                    if (dialog != null) {
                        dialog.showTooShort();
                    }
                    if (audioRecorder != null) {
                        audioRecorder.cancel();
                    }
                    // The too-short prompt stays visible for 1000 ms before the dialog is
                    // dismissed.
                    handler.sendEmptyMessageDelayed(DURATION_END_VOICE, 1000);
                    if (listener != null) {
                        listener.onRecordCancel();
                    }
                }
                // Every press that got focus ends here, which clears recording and stops the timer
                // thread.
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding only matters once recording is live; before that, moves leave the state
                // alone.
                if (recording) {
                    if (isOutside(x, y)) {//移出按钮区域 显示取消
                        setState(STATE_SLIDING);
                    } else {
                        setState(STATE_RECORDING);
                    }
                }
                break;
        }
        // Passing events on keeps the framework's long-press detection working, and that detection
        // is what calls startRecording.
        return super.onTouchEvent(event);
    }

    private void setState(int state) {
        Log.i("rowan", "changeState 当前类型 type:" + recordType + " state:" + state);

        // Unchanged states return early, so the stream of move events does not reset the text and
        // background each time.
        if (this.state != state) {
            this.state = state;

            if (state == STATE_NORMAL) {
                setText(recordType == 1 ? R.string.press_record : R.string.press_recording);
                setBackgroundResource(R.drawable.shape_voice_button_bg);
            } else if (state == STATE_RECORDING) {
                setText(recordType == 1 ? R.string.release_end : R.string.release_finsh_recording);
                setBackgroundResource(R.drawable.shape_voice_button_select);
                // Dialog prompts change only while recording; before that only the button's text
                // and background change.
                if (recording) {
                    if (dialog != null) {
                        dialog.showRecording();
                    }
                }
            } else if (state == STATE_SLIDING) {
                if (recordType == 1) {
                    setText(R.string.release_cancel);
                } else {
                    setText(R.string.release_cancel_recording);
                }
                setBackgroundResource(R.drawable.shape_voice_button_select);
                if (recording) {
                    if (dialog != null) {
                        dialog.showCancelHint();
                    }
                }
            }
        }
    }

    private boolean isOutside(int x, int y) {
        // Horizontal bounds are exact, but 50 px of slack is allowed above and below. With a
        // height of 120, y = -40 counts as inside, while y = -60 or 171 counts as outside.
        return (x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50);
    }

    //录音相关的标志位都重置
    private void resetState() {
        pressing = false;
        recording = false;
        recordDuration = 0;
        setState(STATE_NORMAL);
        if (audioManager != null) {
            // Released with the same null listener that was used in the request.
            audioManager.abandonAudioFocus(null);
        }
    }

    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }

    public void setVoiceListener(RecordListener listener) {
        this.listener = listener;
    }

    /*延迟重新绑定录音监听*/
    public void prepareRecorder() {
        // Runs on the scheduler's thread after the delay, and does nothing if release has already
        // cleared audioRecorder.
        ThreadManager.getInstance().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                if (audioRecorder != null) {
                    audioRecorder.setRecorderListener(VoiceButton.this);
                }
            }
        }, 500);
    }

    public void release() {
        if (dialog != null) {
            dialog.release();
        }
        dialog = null;
        if (audioRecorder != null) {
            // Only an in-progress recording is cancelled.
            if (recording) {
                audioRecorder.cancel();
            }
            // Detaching the listener stops further recorder callbacks from reaching this view.
            audioRecorder.setRecorderListener((AudioRecorder.RecorderListener) null);
            audioRecorder = null;
        }
        resetState();
        if (handler != null) {
            handler.removeMessages(REQUEST_SEND_VOICE);
            handler.removeMessages(TIMER_CHANGE_VOICE);
            handler.removeMessages(DURATION_END_VOICE);
            handler.removeMessages(DURATION_FIN_VOICE);
            handler.removeMessages(REQUEST_END_VOICE);
            // Clears every pending message, including delayed dialog dismissals and button resets,
            // so none of them runs after release.
            handler.removeCallbacksAndMessages(null);
        }
        timerRunnable = null;
        longClickListener = null;
        listener = null;
    }

    public boolean getSavedBoolean(String key) {
        // Flags live in a private preferences file named VoiceButton, and a missing key reads as
        // false.
        SharedPreferences pref = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getBoolean(key, false);
        }
        return false;
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE).edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            // commit writes synchronously on the calling thread, so the flag is stored before the
            // next needsPermission check.
            editor.commit();
        }
    }
}
