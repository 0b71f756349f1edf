/*
 * Wraps one MediaRecorder that writes microphone audio to a new, randomly named .m4a file in the
 * save directory. start first releases any recorder still running, then builds and starts a fresh
 * one. Once recording has begun, success is reported through onRecordFinished with the file path;
 * on failure everything is undone and onRecordError is called. stop releases the recorder and
 * keeps the file, while cancel also deletes it; currentPath tracks which file that is.
 */
package com.braletia.chatinput.voice;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.util.UUID;

/**
 * 录音器: 用 MediaRecorder 把麦克风录成 AAC (.m4a) 文件, 放在给定目录下.
 * start() 开始录音, 录音器真正开始后通过 onRecordFinished(path) 报告文件路径 (准备完成);
 * 出错时报告 onRecordError. stop() 结束并保留文件, cancel() 结束并删除文件.
 */
public class AudioRecorder {

    private final String saveDir;
    private MediaRecorder mediaRecorder;
    private String currentPath;
    private RecorderListener listener;

    protected AudioRecorder(String saveDir) {
        this.saveDir = saveDir;
    }

    public static AudioRecorder create(String saveDir) {
        return new AudioRecorder(saveDir);
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A recorder left from an earlier start is stopped and released first, and its file is
        // kept.
        releaseRecorder();
        try {
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A random UUID name gives each recording its own file in the directory.
            currentPath = new File(dir, UUID.randomUUID().toString() + ".m4a").getAbsolutePath();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare before start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(currentPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            if (listener != null) {
                listener.onRecordFinished(currentPath);
            }
        } catch (Exception e) {
            Log.i("jdoe", "录音器启动失败: " + e);
            // On failure the partial recorder is released and the file removed, so currentPath is
            // null by the time the error is reported.
            releaseRecorder();
            deleteCurrentFile();
            if (listener != null) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null.
                listener.onRecordError(String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * 当前音量等级, 1 到 maxLevel.
     */
    public int getVolume(int maxLevel) {
        if (mediaRecorder == null) {
            // Returns the lowest level when nothing is recording, and also when the recorder
            // throws.
            return 1;
        }
        try {
            int amplitude = mediaRecorder.getMaxAmplitude();
            // Example with maxLevel 7: an amplitude of 16384 gives 7 * 16384 / 32768 + 1 = 4, and
            // 32767 gives 6 + 1 = 7. Math.min keeps the result at maxLevel or below.
            return Math.min(maxLevel, maxLevel * amplitude / 32768 + 1);
        } catch (Exception e) {
            return 1;
        }
    }

    public void stop() {
        releaseRecorder();
    }

    public void cancel() {
        releaseRecorder();
        deleteCurrentFile();
    }

    private void deleteCurrentFile() {
        if (currentPath != null) {
            new File(currentPath).delete();
            // Cleared so that a second cancel, or a failed start, does not try to delete the same
            // file again.
            currentPath = null;
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            // 录音时间过短时 stop 会抛异常, 文件此时不可用
            Log.i("jdoe", "录音器停止异常: " + e);
        }
        // Release runs even after a failed stop, so the recorder is freed and the field cleared
        // either way.
        mediaRecorder.release();
        mediaRecorder = null;
    }

    public interface RecorderListener {
        void onRecordError(String msg);

        /**
         * 录音已开始, path 是录音文件
         */
        void onRecordFinished(String path);
    }
}
