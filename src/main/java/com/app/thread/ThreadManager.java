/*
 * Holds one shared background pool and one main-thread Handler, and hands both out under many
 * accessor names. Every background accessor returns the same BackgroundExecutor, and every main
 * accessor returns the same MainExecutor or the Handler it posts through. Work submitted through
 * any of them therefore shares the same threads and the same ordering.
 */
package com.app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程：一个后台线程池（执行与延时执行）和主线程（Handler 与执行器）。
 * 各个取法名字不同，得到的是同一个后台池或同一个主线程。
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();

    /**
     * Bound to the main Looper when the singleton is built, so the class can be first touched from
     * any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BackgroundExecutor background = new BackgroundExecutor();
    private final MainExecutor main = new MainExecutor();

    public static ThreadManager getInstance() {
        return instance;
    }

    /**
     * 后台线程池：execute 立即执行，schedule 延时若干毫秒执行
     */
    public class BackgroundExecutor implements Executor {
        /**
         * Four core threads; further tasks wait in the queue instead of starting more threads.
         */
        private final ScheduledExecutorService service = Executors.newScheduledThreadPool(4, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are named app-worker-1, app-worker-2 and so on, numbered in creation
                // order.
                Thread thread = new Thread(runnable, "app-worker-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive while tasks are still pending.
                thread.setDaemon(true);
                return thread;
            }
        });

        @Override
        public void execute(Runnable runnable) {
            service.execute(runnable);
        }

        public void schedule(Runnable runnable, long delayMillis) {
            // The returned future is discarded, so a task scheduled here cannot be cancelled
            // through this method.
            service.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 主线程：execute 在主线程执行（已在主线程时也排到队尾），executeDelayed 延时执行
     */
    public class MainExecutor implements Executor {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }

        public void executeDelayed(Runnable runnable, long delayMillis) {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    public BackgroundExecutor getExecutor() {
        return background;
    }

    public BackgroundExecutor getBackgroundExecutor() {
        return background;
    }

    public BackgroundExecutor forBackgroundTasks() {
        return background;
    }

    public BackgroundExecutor getIoExecutor() {
        return background;
    }

    public BackgroundExecutor getWorkExecutor() {
        return background;
    }

    public BackgroundExecutor getScheduler() {
        return background;
    }

    public MainExecutor getMainExecutor() {
        return main;
    }

    public MainExecutor forMainThreadTasks() {
        return main;
    }

    public MainExecutor mainThread() {
        return main;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getMainThread() {
        return mainHandler;
    }
}
