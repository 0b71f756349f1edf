/*
 * Downloads a file into the "audio" cache folder through DownloadTask and reports the outcome to a
 * DownloadCallback.
 */
package com.app.util;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.DownloadCallback;
import com.app.download.DownloadTask;
import com.app.model.net.RequestDataCallback;

/**
 * 下载（语音等）文件到缓存，回调给出本地路径；失败时路径为空串
 */
public class DownloadUtil {

    public static void load(String url, final DownloadCallback callback) {
        DownloadTask.create().setUrl(url).setDirName("audio").setCallback(new RequestDataCallback<DownloadTask>() {
            @Override
            public void dataCallback(DownloadTask task) {
                if (callback != null) {
                    // Success passes the saved file path and failure an empty string; the second
                    // argument is always null. With a null callback the result is dropped.
                    callback.weexCallback(task.isSuccess() ? task.getFilePath() : "", null);
                }
            }
        }).start(true);
    }
}
