/*
 * Callbacks for a press-to-record button. Each event method has an empty default, so implementers
 * override only what they need, while the two permission queries must be implemented.
 */
package com.braletia.chatinputau.voice;

/**
 * 录音按钮的监听
 */
public interface RecordListener {

    /**
     * 开始录音
     */
    default void onRecordStart() {
    }

    default void onRecordEnd() {
    }

    /**
     * 录音取消
     */
    default void onRecordCancel() {
    }

    /**
     * 录音错误
     */
    default void onRecordError(String err) {
    }

    default void onDurationChange(long duration) {
    }

    /**
     * 返回录音文件位置
     */
    default void onRecordFinished(String savePath, long duration) {
    }

    default void onRecordTick() {
    }

    default void onTimeWarning() {
    }

    default void onPermissionHint(String hintText) {
    }

    default void onRecordPrepare() {
    }

    /**
     * VoiceButton starts recording on a long press only when this returns false and
     * needsPermission returns true.
     */
    boolean hasPermission();

    boolean needsPermission();
}
