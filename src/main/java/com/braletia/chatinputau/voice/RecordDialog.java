/*
 * Subclasses the recording prompt and adds four other names for its methods: showRecording,
 * showRemainingTime, updateVoiceLevel and release call showSendHint, showWarning, setVolume and
 * destroy.
 */
package com.braletia.chatinputau.voice;

import android.app.Activity;

/**
 * 录音提示框 (同 com.braletia.chatinput.voice.RecordDialog).
 */
public class RecordDialog extends com.braletia.chatinput.voice.RecordDialog {

    public RecordDialog(Activity activity, int type) {
        super(activity, type);
    }

    public void showRecording() {
        showSendHint();
    }

    public void showRemainingTime() {
        showWarning();
    }

    public void updateVoiceLevel(int level) {
        setVolume(level);
    }

    public void release() {
        destroy();
    }
}
