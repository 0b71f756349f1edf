package com.braletia.chatinput.voice;

/**
 * Callbacks from VoiceButton. Every method is an optional default except the two permission
 * checks, and both of those must pass before a long press starts recording.
 */
public interface VoiceRecordListener {
    /**
     * 录音错误
     */
    default void onRecordError(String path) {

    }

    /**
     * 录音结束
     *
     * @param voicePath 音频文件路径
     * @param voiceLength 音频时间长度（毫秒）
     */
    default void onRecordFinish(String voicePath, long voiceLength) {

    }

    /**
     * 录音取消
     */
    default void onRecordCancel() {
    }

    /**
     * 录音暂停
     */
    default void onRecordPause() {

    }

    /**
     * 录音结束
     */
    default void onRecordEnd() {

    }

    /**
     * 录音开始
     */
    default void onRecordStart() {
    }

    default void onRecordIdle() {
    }

    default void onRecordWarning() {
    }

    default void onRecordTick(long millis) {

    }

    /**
     * 没有录音权限
     */
    default void onPermissionTip(String content) {

    }

    boolean shouldRequestPermission();

    boolean hasRecordPermission();
}
