/*
 * post, get and upload only queue work: request runs execute on a pool thread, parses the body
 * into the requested class and passes the object or null to deliver, which calls back on the main
 * thread. postSync and uploadSync run the same execute on the caller's thread instead. execute
 * decides the session header per request, reads the reply whatever its status code, and logs every
 * attempt, success or failure, to HttpLogStatistics. getBaseUrl is read on each request, so a
 * changed config server URL applies to the next call.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client. Requests run on a background thread against the server's base URL; the
 * JSON reply is parsed with fastjson into the protocol class and handed to the callback on the
 * main thread, or null when the request failed. The session id travels in the X-Sid header both
 * ways: the server names a new session in it, and every later request carries it.
 */
public class HTTPCaller {
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080";
    public static final String SESSION_HEADER = "X-Sid";
    /**
     * Milliseconds, applied separately to connecting and to reading, so one request can wait up to
     * about twice this.
     */
    private static final int TIMEOUT = 15000;

    private static HTTPCaller instance;

    /**
     * At most four requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Bound to the main looper so every callback runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily; synchronized so threads racing on the first call still share one instance
     * and one thread pool.
     */
    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /**
     * The app config's server URL, else the system property mqjy.server, else this machine.
     */
    public String getBaseUrl() {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        String url = config == null ? null : config.serverUrl;
        if (TextUtils.isEmpty(url)) {
            url = System.getProperty("mqjy.server", DEFAULT_SERVER_URL);
        }
        // the server in use, as the network report pings it
        RuntimeData.getInstance().urlManager.currentUrl = url;
        // Only one trailing slash is cut, and currentUrl above keeps the unstripped value.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * A path starting with http is used as it is; any other is joined to the base URL.
     */
    public String getUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Adds a slash only when the path lacks one: user/info and /user/info both become the base
        // plus /user/info.
        return getBaseUrl() + (path.startsWith("/") ? "" : "/") + path;
    }

    public <T> void post(Class<T> cls, String path, List<NameValuePair> params, RequestDataCallback<T> callback) {
        // encode(null) gives an empty string, not null, so a post without params still takes the
        // form-body branch with an empty body.
        request(cls, path, "POST", encode(params), null, null, callback);
    }

    public <T> void get(Class<T> cls, String path, RequestDataCallback<T> callback) {
        request(cls, path, "GET", null, null, null, callback);
    }

    public <T> void get(Class<T> cls, String path, List<NameValuePair> params, RequestDataCallback<T> callback) {
        String query = encode(params);
        // Empty or null params leave the path as is; otherwise a path that already has a query,
        // such as list?page=1, gets &size=20 rather than a second ?.
        request(cls, TextUtils.isEmpty(query) ? path : path + (path.contains("?") ? "&" : "?") + query,
                "GET", null, null, null, callback);
    }

    /**
     * Posts the parameters as multipart/form-data together with the file at filePath under
     * fileField. A missing file is left out and the parameters are still sent.
     */
    public <T> void upload(Class<T> cls, String path, List<NameValuePair> params, String fileField, String filePath,
                           RequestDataCallback<T> callback) {
        // The file travels as a two-element array, field name then path; form stays null so
        // execute takes the multipart branch, which iterates params, so callers pass a list, empty
        // if need be.
        request(cls, path, "POST", null, params, new String[]{fileField, filePath}, callback);
    }

    /**
     * Posts and waits for the reply: for worker threads only. Null when the request failed.
     */
    public <T> T postSync(Class<T> cls, String path, List<NameValuePair> params) {
        try {
            // Transport errors and unparsable replies both end up as null, logged with the path.
            return JSON.parseObject(execute(getUrl(path), "POST", encode(params), null, null), cls);
        } catch (Exception e) {
            MLog.e("http", path + " " + e);
            return null;
        }
    }

    /**
     * Uploads a file and waits for the reply: for worker threads only. Null when the request failed.
     */
    public <T> T uploadSync(Class<T> cls, String path, List<NameValuePair> params, String fileField, String filePath) {
        try {
            return JSON.parseObject(execute(getUrl(path), "POST", null, params, new String[]{fileField, filePath}), cls);
        } catch (Exception e) {
            MLog.e("http", path + " " + e);
            return null;
        }
    }

    private <T> void request(final Class<T> cls, final String path, final String method, final String form,
                             final List<NameValuePair> multipart, final String[] file, final RequestDataCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    // HTTP error statuses do not throw: execute returns the error body, which is
                    // parsed like any other and may yield a non-null result.
                    String body = execute(getUrl(path), method, form, multipart, file);
                    result = JSON.parseObject(body, cls);
                } catch (Exception e) {
                    MLog.e("http", path + " " + e);
                }
                // Called after the try so the callback fires on failure too.
                deliver(callback, result);
            }
        });
    }

    private <T> void deliver(final RequestDataCallback<T> callback, final T result) {
        // A null callback makes the request fire-and-forget; the reply is still parsed and logged.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Status comes only from whether result is null, so a reply fastjson cannot parse
                // is also reported as a network error.
                callback.dataCallback(result == null ? RequestDataCallback.STATUS_NETWORK_ERROR
                        : RequestDataCallback.STATUS_OK, result);
            }
        });
    }

    private String execute(String url, String method, String form, List<NameValuePair> multipart, String[] file) throws Exception {
        long start = System.currentTimeMillis();
        // Stays 0 when the failure comes before a status code arrives, and is logged that way.
        int code = 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            String sid = RuntimeData.getInstance().getSid();
            // the session is the app's server's alone: no other host gets or sets it
            boolean ownServer = url.startsWith(getBaseUrl() + "/");
            if (ownServer && !TextUtils.isEmpty(sid)) {
                connection.setRequestProperty(SESSION_HEADER, sid);
            }
            // form wins over multipart; with both null, as for get, no body is written.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            } else if (multipart != null) {
                String boundary = "----mqjy" + System.currentTimeMillis();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = connection.getOutputStream()) {
                    writeMultipart(out, boundary, multipart, file);
                }
            }
            // Sends the request and blocks until the status line arrives; everything after this
            // reads the reply.
            code = connection.getResponseCode();
            String newSid = connection.getHeaderField(SESSION_HEADER);
            // The stored sid is replaced only by a non-empty header from the app's server; an
            // absent header keeps the old session.
            if (ownServer && !TextUtils.isEmpty(newSid)) {
                RuntimeData.getInstance().setSid(newSid);
            }
            // Statuses of 400 and up are read from the error stream, which can be null; the body
            // is then empty rather than an exception.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            // Logged after the body is read, so the time covers the download, and with no error
            // even for a 4xx or 5xx status.
            HttpLogStatistics.instance().record(url, code, System.currentTimeMillis() - start, null);
            return body;
        } catch (Exception e) {
            // Logged with the exception's simple class name, then rethrown so the caller turns it
            // into null.
            HttpLogStatistics.instance().record(url, code, System.currentTimeMillis() - start, e.getClass().getSimpleName());
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    private void writeMultipart(OutputStream out, String boundary, List<NameValuePair> params, String[] file) throws Exception {
        // Each param becomes its own text part, a null value sent as empty text.
        for (NameValuePair pair : params) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
                    + "\"\r\n\r\n" + (pair.getValue() == null ? "" : pair.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        // An empty path, or one that is not a regular file, skips the file part without error; the
        // closing boundary is written either way.
        File source = TextUtils.isEmpty(file[1]) ? null : new File(file[1]);
        if (source != null && source.isFile()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0] + "\"; filename=\""
                    + source.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(source)) {
                // The whole file is read into memory before it is written.
                out.write(readAll(in));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // Closes the stream it is given, so callers must not use it afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = input.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        }
    }

    /**
     * Form-encodes with URLEncoder, so spaces become + and a null value becomes empty: a=x y with
     * b=null gives a=x+y&b=; null or empty params give an empty string.
     */
    private static String encode(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (NameValuePair pair : params) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            } catch (Exception e) {
                // The checked encoding exception is rethrown unchecked; UTF-8 support is required
                // on every Java platform.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
