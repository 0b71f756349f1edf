package com.braletia.chatinput.voice;

/**
 * Callbacks from VoiceButton. Every method is an optional default. A long press starts recording
 * only when shouldRequestPermission() lets it go ahead and hasRecordPermission() reports no missing
 * permission.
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

    /**
     * 是否可以开始录音 (如通话中时为 false)
     */
    default boolean shouldRequestPermission() {
        return true;
    }

    /**
     * true 表示缺少录音权限 (并已去申请), false 表示可以录音
     */
    default boolean hasRecordPermission() {
        return checkRecordPermission();
    }

    default boolean checkRecordPermission() {
        return false;
    }
}
