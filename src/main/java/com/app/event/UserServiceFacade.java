/*
 * Each owner class holds at most one registration, so registering the same class again replaces
 * its group and listener. Calling post stores the list as the group's latest and then queues it
 * for every listener currently registered under that group. Calling register with sticky set
 * replays that stored list at once. Map reads and writes happen under the instance lock. Delivery
 * happens outside the lock, queued onto the main looper.
 */
package com.app.event;

import android.os.Handler;
import android.os.Looper;

import com.app.observer.DataObserver;
import com.app.sync.SyncDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按组分发数据事件（如 "interaction"、"family"）。接收方按类注册、按类注销；
 * sticky 的接收方注册时立即收到该组最近一次的数据。事件在主线程送达。
 * 接收方可以是 EventCallback、EventSubscriber、SyncDataListener 或 DataObserver。
 */
public class UserServiceFacade {
    /**
     * Created eagerly; getInstance and getEventManager return this same object.
     */
    private static final UserServiceFacade instance = new UserServiceFacade();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by owner class, so a second register from one class overwrites the first. Insertion
     * order sets the order in which post queues deliveries.
     */
    private final Map<Class<?>, Registration> registrations = new LinkedHashMap<>();
    /**
     * The latest list per group, kept only so sticky registrations can replay it. A group that has
     * never been posted has no entry.
     */
    private final Map<String, List<Object>> lastData = new HashMap<>();

    private static class Registration {
        final String group;
        final Object listener;

        Registration(String group, Object listener) {
            this.group = group;
            this.listener = listener;
        }
    }

    public static UserServiceFacade getInstance() {
        return instance;
    }

    public static UserServiceFacade getEventManager() {
        return instance;
    }

    public void register(Class<?> owner, String group, boolean sticky, Object listener) {
        List<Object> data;
        synchronized (this) {
            registrations.put(owner, new Registration(group, listener));
            // Sticky replay happens only if the group has been posted before; otherwise data stays
            // null and nothing is sent.
            data = sticky ? lastData.get(group) : null;
        }
        if (data != null) {
            deliver(group, listener, data);
        }
    }

    public synchronized void unregister(Class<?> owner) {
        registrations.remove(owner);
    }

    /**
     * 发布一组数据给该组的所有接收方
     */
    public void post(String group, List<Object> data) {
        // Listeners are copied under the lock and delivered after it is released, so a listener
        // that registers or unregisters cannot change the loop.
        List<Object> listeners = new ArrayList<>();
        synchronized (this) {
            lastData.put(group, data);
            for (Registration registration : registrations.values()) {
                if (group.equals(registration.group)) {
                    listeners.add(registration.listener);
                }
            }
        }
        for (Object listener : listeners) {
            deliver(group, listener, data);
        }
    }

    private void deliver(final String group, final Object listener, final List<Object> data) {
        // Always queued on the main looper, even when called there, so delivery happens after the
        // caller returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first matching type wins for a listener that implements several. A listener
                // of none of these types gets nothing.
                if (listener instanceof EventCallback) {
                    ((EventCallback) listener).onEvent(group, data);
                } else if (listener instanceof EventSubscriber) {
                    ((EventSubscriber) listener).onEvent(group, data);
                } else if (listener instanceof SyncDataListener) {
                    ((SyncDataListener) listener).onDataChanged(group, data);
                } else if (listener instanceof DataObserver) {
                    ((DataObserver) listener).onDataChanged(group, data);
                }
            }
        });
    }
}
