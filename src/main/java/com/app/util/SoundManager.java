/*
 * Reports whether device audio is in a call mode, reading the system AudioManager afresh on each
 * call through the Context held by RuntimeData.
 */
package com.app.util;

import android.content.Context;
import android.media.AudioManager;

import com.app.model.RuntimeData;

/**
 * 音频状态
 */
public class SoundManager {
    private static final SoundManager instance = new SoundManager();

    public static SoundManager getInstance() {
        return instance;
    }

    /**
     * 音频处于通话模式（电话或语音通话）时为 true
     */
    public boolean isCallLevel() {
        Context context = RuntimeData.getInstance().getContext();
        // With no Context yet, or no audio service, the answer is false rather than an exception.
        AudioManager manager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (manager == null) {
            return false;
        }
        int mode = manager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
