/*
 * Hosts one VoiceButton centred in a relative layout and forwards setup and listener calls to it.
 * release detaches the button's long-click listener, releases the button and drops the reference,
 * so setup and setVoiceListener do nothing afterwards.
 */
package com.braletia.chatinputau.voice;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 语音面板: 面板中间一个按住说话的 VoiceButton, 录音的设置和监听都交给它.
 */
public class VoicePanelView extends RelativeLayout {

    private VoiceButton voiceButton;

    public VoicePanelView(Context context) {
        this(context, null);
    }

    public VoicePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        voiceButton = new VoiceButton(context);
        float density = getResources().getDisplayMetrics().density;
        // The button is 200 dp wide, converted to pixels by screen density (400 px at density
        // 2.0), and its height follows its content.
        LayoutParams lp = new LayoutParams((int) (200 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(voiceButton, lp);
    }

    public void setup(Activity activity, String savePath) {
        if (voiceButton != null) {
            voiceButton.setup(activity, savePath);
        }
    }

    public void setVoiceListener(RecordListener listener) {
        if (voiceButton != null) {
            voiceButton.setVoiceListener(listener);
        }
    }

    public void release() {
        if (voiceButton != null) {
            voiceButton.setOnLongClickListener(null);
            voiceButton.release();
            // Nulling the field makes a second release do nothing.
            voiceButton = null;
        }
    }
}
