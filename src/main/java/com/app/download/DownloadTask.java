/*
 * Fetches a URL into a cache subdirectory on the IO executor, then hands the task itself to the
 * callback on the main executor, where the caller reads isSuccess and getFilePath. The setters
 * return this and take effect only if called before start. A URL without an http or https scheme
 * is treated as a local file, which is checked instead of downloaded. A download is written to a
 * temporary file with a unique name and renamed to the md5-based name only after the whole body
 * has been copied.
 */
package com.app.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.app.model.net.RequestDataCallback;
import com.app.thread.ThreadManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 把一个地址下载到缓存目录下的 dirName 子目录（文件名取地址的 md5），完成后在主线程把自己交给回调。
 * 用法：DownloadTask.create().setUrl(url).setDirName("family").setCallback(cb).start(true)
 */
public class DownloadTask {
    /**
     * In milliseconds; used for the connect timeout and for each read.
     */
    private static final int TIMEOUT = 15000;

    private String url;
    private String dirName = "download";
    private RequestDataCallback<DownloadTask> callback;
    /**
     * volatile because the IO thread writes these fields and the main-thread callback reads them.
     */
    private volatile boolean success;
    private volatile String filePath;

    /**
     * create and getInstance are the same: each returns a new, independent task.
     */
    public static DownloadTask create() {
        return new DownloadTask();
    }

    /**
     * 每次返回新的任务，多个下载互不影响
     */
    public static DownloadTask getInstance() {
        return new DownloadTask();
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask load(String url) {
        return setUrl(url);
    }

    public DownloadTask setDirName(String dirName) {
        this.dirName = dirName;
        return this;
    }

    public DownloadTask tag(String dirName) {
        return setDirName(dirName);
    }

    public DownloadTask setCallback(RequestDataCallback<DownloadTask> callback) {
        this.callback = callback;
        return this;
    }

    public DownloadTask callback(RequestDataCallback<DownloadTask> callback) {
        return setCallback(callback);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * @param useCache 已下载过的文件直接使用
     */
    public void start(final boolean useCache) {
        ThreadManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The callback is posted after download returns on every path, including an empty
                // URL or a failure, in which case success stays false.
                download(useCache);
                ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.dataCallback(DownloadTask.this);
                        }
                    }
                });
            }
        });
    }

    private void download(boolean useCache) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // 本地文件
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            success = new File(path).isFile();
            filePath = success ? path : null;
            return;
        }
        File dir = new File(FileUtil.getCachePath(), dirName);
        // The result of mkdirs is not checked. If the directory cannot be made, writing the
        // temporary file throws, and the catch below handles it.
        dir.mkdirs();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // For example, a URL ending in "/a.png" gives the md5 of the whole URL plus ".png", and a
        // URL with no extension gives the md5 alone. The same URL always maps to the same file.
        File file = new File(dir, Util.md5(url) + (TextUtils.isEmpty(extension) ? "" : "." + extension));
        // A zero-length file does not count as cached and is downloaded again.
        if (useCache && file.isFile() && file.length() > 0) {
            filePath = file.getAbsolutePath();
            success = true;
            return;
        }
        // The random UUID keeps two tasks fetching the same URL from writing into the same
        // temporary file.
        File temp = new File(dir, file.getName() + "." + UUID.randomUUID() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 is logged and counted as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MLog.e("DownloadTask", url + " http " + connection.getResponseCode());
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at the end of the stream. The try-with-resources closes both
                // streams before the rename.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            // If the rename fails, success stays false and filePath stays unset.
            if (temp.renameTo(file)) {
                filePath = file.getAbsolutePath();
                success = true;
            }
        } catch (Exception e) {
            MLog.e("DownloadTask", url + ": " + e.getMessage());
        } finally {
            // Runs on every path. After a successful rename the temporary file no longer exists;
            // on other paths this removes any partial data.
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
