/*
 * Cycles an ImageView through three sound-wave frames every 500 ms and puts back the last frame on
 * stop. A java.util.Timer runs a TimerTask on its own thread that posts frame messages to a
 * Handler. The Handler, created with the no-arg constructor, changes the image on the thread that
 * built this animator. start always calls stop first, so each instance runs at most one timer.
 * Each frame message carries its own task, so frames from a cancelled task are dropped. isRight
 * and isWhite pick the frame set.
 */
package com.app.audio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.app.base.R;
import com.app.util.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class SoundWaveAnimator {
    private final int MSG_FRAME = 1; // 动画
    private final int MSG_STOP = 100; // 停止

    private int[] leftIcons = {R.mipmap.icon_sound_left_1, R.mipmap.icon_sound_left_2,
            R.mipmap.icon_sound_left_3};
    private int[] leftWhiteIcons = {R.mipmap.icon_sound_left_1_white, R.mipmap.icon_sound_left_2_white,
            R.mipmap.icon_sound_left_3_white};
    private int[] rightIcons = new int[]{R.mipmap.icon_sound_right_1, R.mipmap.icon_sound_right_2,
            R.mipmap.icon_sound_right_3};

    /**
     * Replaced on every start and nulled by stop.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    private ImageView imageView;
    private boolean isRight;
    private boolean isWhite;
    /**
     * Advanced on the timer thread and read by the handler. It wraps 0→1→2→0 using
     * leftIcons.length, so all three icon arrays must stay the same length.
     */
    private int frameIndex = 0;
    private AudioPlayerView.PlayStateListener listener;

    public SoundWaveAnimator(AudioPlayerView.PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * 开始跑动画
     */
    public void start(ImageView imageView, boolean isRight, boolean isWhite) {
        // Resets the previous view to its rest frame and cancels the old timer before the fields
        // switch to the new view.
        stop();
        this.imageView = imageView;
        this.isRight = isRight;
        this.isWhite = isWhite;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                MLog.i("AudioAnim", "startAudioAnim index:" + frameIndex);
                // The task itself goes in msg.obj so the handler can tell its frames apart from
                // those of a task that was cancelled since.
                handler.obtainMessage(MSG_FRAME, this).sendToTarget();
                frameIndex = (frameIndex + 1) % leftIcons.length;
            }
        };

        timer = new Timer();
        // First frame immediately (delay 0), then one every 500 ms.
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * 停止跑动画
     */
    public void stop() {
        // The view and flags travel inside the message because start overwrites the fields right
        // after. For example, start(B) while A animates sends a stop message that resets A, not B.
        if (handler != null && imageView != null) {
            handler.obtainMessage(MSG_STOP, isRight ? 1 : 0, isWhite ? 1 : 0, imageView).sendToTarget();
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == imageView) {
                return;
            }
            if (msg.what == MSG_FRAME) {
                // After stop, timerTask is null or a newer task, so frames still queued from the
                // old task are ignored.
                if (msg.obj != timerTask) {
                    return;
                }
                Log.i("AudioAnim", "开始播放 index:" + frameIndex + " mIvAudio:" + String.valueOf(imageView));

                // With a foreground drawable the frames replace it; otherwise they are set as the
                // background. The white set is used only for the left side in the foreground case.
                if (imageView.getDrawable() != null) {
                    imageView.setImageResource(
                            !isRight ? (isWhite ? leftWhiteIcons[frameIndex] : leftIcons[frameIndex]) : rightIcons[frameIndex]);
                } else {
                    imageView.setBackgroundResource(
                            !isRight ? leftIcons[frameIndex] : rightIcons[frameIndex]);
                }
            } else if (msg.what == MSG_STOP) {
                ImageView view = (ImageView) msg.obj;
                boolean right = msg.arg1 == 1;
                boolean white = msg.arg2 == 1;
                // The rest frame is the third image of the chosen set.
                if (view.getDrawable() != null) {
                    view.setImageResource(!right ? (white ? R.mipmap.icon_sound_left_3_white : R.mipmap.icon_sound_left_3) : R.mipmap.icon_sound_right_3);
                } else {
                    view.setBackgroundResource(!right ? R.mipmap.icon_sound_left_3 : R.mipmap.icon_sound_right_3);
                }
                this.removeCallbacks(null);

            }
        }
    };
}
