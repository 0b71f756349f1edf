/*
 * A ping call stops any run already going, clears stopped and starts a new thread named ping that
 * runs pingLoop; stop sets stopped, interrupts that thread and drops the reference. Runs share
 * only the two volatile fields. A loop goes on only while stopped is false and it is still the
 * thread held in thread, and the summary is skipped on the same test, so a stopped or replaced run
 * goes quiet.
 */
package com.app.model.net;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Measures a server's reachability by opening TCP connections to its host and port (a JVM cannot
 * send ICMP). Each attempt is reported as dataCallback(sequence, line); the end of the run, or a
 * failure, as dataCallback(-1, summary). Results arrive on the pinging thread.
 */
public class Ping {
    /**
     * Connect timeout in milliseconds for each attempt.
     */
    private static final int TIMEOUT = 3000;
    private volatile boolean stopped;
    private volatile Thread thread;

    public void ping(final String url, final int count, final RequestDataCallback<Object> callback) {
        stop();
        // Reset after stop; an older thread still looping sees thread pointing elsewhere and quits
        // anyway.
        stopped = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pingLoop(url, count, callback);
            }
        }, "ping");
        thread.start();
    }

    private void pingLoop(String url, int count, RequestDataCallback<Object> callback) {
        String host;
        int port;
        try {
            URI uri = URI.create(url);
            host = uri.getHost();
            // getPort gives -1 when absent, so https falls back to 443 and any other scheme to 80;
            // a string with no scheme and //, such as a bare address, has a null host and is
            // reported invalid.
            port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
            if (host == null) {
                throw new IllegalArgumentException(url);
            }
        } catch (Exception e) {
            callback.dataCallback(-1, "ping " + url + " 地址无效");
            return;
        }
        int received = 0;
        long totalTime = 0;
        for (int i = 1; i <= count && !stopped && Thread.currentThread() == thread; i++) {
            // The clock starts before InetSocketAddress resolves the host, so a slow name lookup
            // adds to the time shown.
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), TIMEOUT);
                long time = System.currentTimeMillis() - start;
                received++;
                totalTime += time;
                callback.dataCallback(i, host + ":" + port + " seq=" + i + " time=" + time + "ms");
            } catch (Exception e) {
                callback.dataCallback(i, host + ":" + port + " seq=" + i + " 超时 " + e.getMessage());
            }
        }
        if (stopped || Thread.currentThread() != thread) {
            return;
        }
        if (received == 0) {
            // Also reached when count is 0 or less, since the loop never runs.
            callback.dataCallback(-1, "ping " + host + " 失败: " + count + " 次全部超时");
        } else {
            callback.dataCallback(-1, "ping " + host + " 完成: 发送 " + count + ", 接收 " + received
                    + ", 平均 " + (totalTime / received) + "ms");
        }
    }

    public void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
