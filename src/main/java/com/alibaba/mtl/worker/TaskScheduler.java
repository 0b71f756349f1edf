/*
 * Runs background tasks on a shared, lazily created thread pool, optionally after a delay. A
 * delayed task travels as a Message to a Handler on a dedicated HandlerThread. When the message
 * fires, its Runnable is submitted to the pool, so the looper keeps the delay and pool threads do
 * the work. Pending messages are keyed by an int what so callers can cancel or query them.
 */
package com.alibaba.mtl.worker;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {
	private static int threadPriority = 1;
	private static int keepAliveSeconds = 60;

	private static ThreadPoolExecutor executor;
	private static int corePoolSize = 3;
	private static int maxPoolSize = 10;
	/**
	 * 线程名称编号使用
	 */
	private final static AtomicInteger threadCounter = new AtomicInteger();

	public static TaskScheduler instance;

	private HandlerThread handlerThread;
	private Handler handler;

	@TargetApi(9)
	private static ThreadPoolExecutor createExecutor(int threadPriority, int corePoolSize, int maxPoolSize, int keepAliveSeconds, int maxRequest) {
		BlockingQueue<Runnable> queue;
		// Threads beyond the core size start only once the bounded queue is full. With
		// getExecutor's 500, the pool stays at 3 threads until 500 tasks wait. When it is also at
		// its maximum, DiscardOldestPolicy drops the oldest queued task.
		if (maxRequest > 0) {
			queue = new LinkedBlockingQueue<Runnable>(maxRequest);
		} else {
			queue = new LinkedBlockingQueue<Runnable>();
		}

		ThreadFactory priorityThreadFactory = new PriorityThreadFactory(threadPriority);
		ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, queue,
				priorityThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
		return executor;
	}

	/**
	 * Synchronized so concurrent first callers build only one executor.
	 */
	private synchronized static ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			executor = createExecutor(threadPriority, corePoolSize, maxPoolSize, keepAliveSeconds, 500);
		}

		return executor;
	}

	public synchronized static TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}

		return instance;
	}

	private TaskScheduler() {
		handlerThread = new HandlerThread("AppMonitor");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try {
					if (msg.obj == null || !(msg.obj instanceof Runnable)) {
						return;
					}

					// Exceptions from the submission itself are swallowed. A task's own exception
					// is captured in its unread Future.
					getExecutor().submit((Runnable) msg.obj);

				} catch (Throwable e) {
				}
			}
		};
	}

	/**
	 * 任务分发Handler Thread，延迟之后，放入线程池执行
	 */
	public final void postDelayed(int what, Runnable runnable, long delayMillis) {
		try {
			// Binding the what code to this handler lets cancelMessages and hasMessages match
			// pending delayed tasks by that code.
			Message m = Message.obtain(handler, what);
			m.obj = runnable;
			handler.sendMessageDelayed(m, delayMillis);
		} catch (Exception e) {
			com.alibaba.mtl.appmonitor.error.ErrorReporter.report(e);
		}
	}

	public final void cancelMessages(int what) {
		handler.removeMessages(what);
	}

	public final boolean hasMessages(int what) {
		return handler.hasMessages(what);
	}

	public void execute(Runnable runnable) {
		try {
			getExecutor().submit(runnable);
		} catch (Throwable e) {
		}
	}

	static class PriorityThreadFactory implements ThreadFactory {

		private int priority;

		public PriorityThreadFactory(int priority) {
			this.priority = priority;
		}

		@Override
		public Thread newThread(Runnable r) {
			// The counter is static, so thread names run AppMonitor:0, AppMonitor:1, ... across
			// every factory.
			int threadId = threadCounter.getAndIncrement();

			Thread thread = new Thread(r, "AppMonitor:" + threadId);
			// getExecutor passes 1, the lowest Java thread priority.
			thread.setPriority(priority);
			return thread;
		}

	}
}
