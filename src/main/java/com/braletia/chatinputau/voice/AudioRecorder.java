/*
 * Keeps one shared recorder and gives the parent's methods other names: prepare starts recording
 * and getVoiceLevel reads the volume. setRecorderListener wraps this package's listener in one of
 * the parent's type, so onRecordFinished arrives as onRecordFinish.
 */
package com.braletia.chatinputau.voice;

/**
 * 录音器 (同 com.braletia.chatinput.voice.AudioRecorder), 全局一个: getInstance 取得, prepare
 * 开始录音, 开始后 onRecordFinish(path) 报告文件路径.
 */
public class AudioRecorder extends com.braletia.chatinput.voice.AudioRecorder {

    private static AudioRecorder instance;
    private static String instanceDir;

    private AudioRecorder(String saveDir) {
        super(saveDir);
    }

    public static synchronized AudioRecorder getInstance(String saveDir) {
        // A null directory reuses any existing instance. Only a different non-null directory
        // creates a new one.
        if (instance == null || (saveDir != null && !saveDir.equals(instanceDir))) {
            instance = new AudioRecorder(saveDir);
            instanceDir = saveDir;
        }
        return instance;
    }

    public void prepare() {
        start();
    }

    public int getVoiceLevel(int maxLevel) {
        return getVolume(maxLevel);
    }

    public void setRecorderListener(final RecorderListener listener) {
        if (listener == null) {
            // A null listener clears the parent's listener instead of wrapping null.
            setListener(null);
            return;
        }
        setListener(new com.braletia.chatinput.voice.AudioRecorder.RecorderListener() {
            @Override
            public void onRecordError(String msg) {
                listener.onRecordError(msg);
            }

            @Override
            public void onRecordFinished(String path) {
                listener.onRecordFinish(path);
            }
        });
    }

    public interface RecorderListener {
        void onRecordError(String msg);

        /**
         * 录音已开始, path 是录音文件
         */
        void onRecordFinish(String path);
    }
}
