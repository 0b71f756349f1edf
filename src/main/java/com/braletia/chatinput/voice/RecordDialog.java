/*
 * Shows a floating prompt during recording, with a volume bar and a one-line hint, built in code
 * the first time it is needed. show and showTooShort build and display it when the activity is not
 * finishing. The other hint methods only change text on a box that already exists and do nothing
 * before it is first built. type selects the wording: 1 speaks of sending, any other value of
 * recording. destroy drops the dialog, so the next show builds a new one.
 */
package com.braletia.chatinput.voice;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 录音时屏幕中间的提示框: 音量条和一行提示 (上滑取消 / 松开取消 / 时间太短 / 剩余时间).
 * type 1 是发送语音的文案, 其他是录音的文案.
 */
public class RecordDialog {

    /**
     * Maximum of the volume bar: setVolume levels from 0 to 7 fill it in proportion, and
     * ProgressBar clamps values beyond that range.
     */
    public static final int MAX_LEVEL = 7;

    private final Activity activity;
    private final int type;
    private Dialog dialog;
    private ProgressBar volumeBar;
    private TextView hintView;

    public RecordDialog(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    private void ensureDialog() {
        // The views are built only once and then reused until destroy clears the dialog.
        if (dialog != null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xB3, that is 179 of 255, so the box is partly see-through.
        bg.setColor(0xB3000000);
        bg.setCornerRadius(8 * density);
        content.setBackground(bg);

        volumeBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        volumeBar.setMax(MAX_LEVEL);
        content.addView(volumeBar, new LinearLayout.LayoutParams((int) (120 * density), (int) (12 * density)));

        hintView = new TextView(activity);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, pad, 0, 0);
        content.addView(hintView);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // Not cancelable, so the back key does not close the box; only dismiss and destroy do.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent window background and zero dimming leave only the rounded box visible,
            // without darkening the screen behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0f);
        }
    }

    private boolean usable() {
        // Checked before showing, so no dialog is opened on an activity that is missing or
        // finishing.
        return activity != null && !activity.isFinishing();
    }

    public void show() {
        if (!usable()) {
            return;
        }
        ensureDialog();
        // Each show resets the hint to the send or record wording and makes the volume bar visible
        // again, which undoes a previous showTooShort.
        showSendHint();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Skipped while the activity is finishing, unlike destroy, which dismisses regardless.
        if (dialog != null && dialog.isShowing() && usable()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void setVolume(int level) {
        if (volumeBar != null) {
            volumeBar.setProgress(level);
        }
    }

    public void showSendHint() {
        setHint(type == 1 ? "手指上滑，取消发送" : "手指上滑，取消录音", View.VISIBLE);
    }

    public void showCancelHint() {
        setHint(type == 1 ? "松开手指，取消发送" : "松开手指，取消录音", View.VISIBLE);
    }

    public void showTooShort() {
        if (!usable()) {
            return;
        }
        ensureDialog();
        // INVISIBLE hides the volume bar but keeps its space, so the box keeps its size.
        setHint("说话时间太短", View.INVISIBLE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showWarning() {
        setHint("录音即将结束", View.VISIBLE);
    }

    private void setHint(String text, int volumeVisibility) {
        // hintView and volumeBar are created together in ensureDialog, so checking one covers
        // both. Before the first show, this does nothing.
        if (hintView != null) {
            hintView.setText(text);
            volumeBar.setVisibility(volumeVisibility);
        }
    }
}
