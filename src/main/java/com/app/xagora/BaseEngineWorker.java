package com.app.xagora;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Drives the RTC engine on a thread of its own. A worker method called on another thread posts
 * itself there first: it begins with {@code if (!dispatch(code, arg, obj)) return;}, and the
 * handler (createHandler) calls it again on the worker's thread. The engine is made on first use
 * (ensureEngine); its events go to the event listener, which may be changed at any time.
 */
public abstract class BaseEngineWorker {

    protected final Context context;
    protected final String appId;
    /** The video resolution level the worker encodes with. */
    protected final int resolution;
    protected int clientRole;
    protected RtcEngine rtcEngine;
    protected EngineHandler handler;

    private final HandlerThread thread;
    private volatile EngineEventListener eventListener;

    /** Forwards the engine's events to whichever listener is set when they come. */
    private final IRtcEngineEventHandler engineEvents = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            EngineEventListener listener = eventListener;
            if (listener != null) {
                listener.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            EngineEventListener listener = eventListener;
            if (listener != null) {
                listener.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            EngineEventListener listener = eventListener;
            if (listener != null) {
                listener.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            EngineEventListener listener = eventListener;
            if (listener != null) {
                listener.onLeaveChannel(stats);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            EngineEventListener listener = eventListener;
            if (listener != null) {
                listener.onClientRoleChanged(oldRole, newRole);
            }
        }

        @Override
        public void onError(int err) {
            EngineEventListener listener = eventListener;
            if (listener != null) {
                listener.onError(err);
            }
        }
    };

    public BaseEngineWorker(Context context, String appId, int resolution, EngineEventListener listener) {
        this.context = context;
        this.appId = appId;
        this.resolution = resolution;
        this.eventListener = listener;
        thread = new HandlerThread("engine-worker");
        thread.start();
        handler = createHandler();
    }

    /** The handler that replays this worker's calls on its thread. */
    protected abstract EngineHandler createHandler();

    /** Joins as a broadcaster (before a join command). */
    protected abstract void joinAsBroadcaster();

    public abstract int getBitrate();

    public abstract void setVideoMode(String mode, boolean muteLocalStream);

    public abstract void muteLocalVideoStream(boolean muted);

    public abstract void muteRemoteVideoStream(int uid, boolean muted);

    public abstract void switchRole(int role);

    /** A worker event without a handler of its own. */
    public abstract void onEvent(int msg);

    Looper getLooper() {
        return thread.getLooper();
    }

    public void setEventHandler(EngineEventListener listener) {
        this.eventListener = listener;
    }

    public EngineEventListener getEventHandler() {
        return eventListener;
    }

    /**
     * On the worker's thread this answers true and the caller goes on; on any other thread the
     * call is posted to the worker's thread (as message what, with arg and obj) and this answers
     * false, so the caller stops.
     */
    protected boolean dispatch(int what, int arg, Object obj) {
        if (Looper.myLooper() == thread.getLooper()) {
            return true;
        }
        handler.sendMessage(handler.obtainMessage(what, arg, 0, obj));
        return false;
    }

    /** Makes the engine when there is none yet. */
    protected void ensureEngine() {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(context, appId, engineEvents);
        }
    }

    /** Carries out a channel command. */
    public void sendCommand(EngineCommand cmd) {
        if (!dispatch(EngineHandler.SEND_COMMAND, -1, cmd)) {
            return;
        }
        if (cmd == null) {
            return;
        }
        ensureEngine();
        if (cmd.action == EngineCommand.JOIN) {
            if (clientRole == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER) {
                joinAsBroadcaster();
            }
            rtcEngine.joinChannel(cmd.token, cmd.channel, null, cmd.uid);
        } else if (cmd.action == EngineCommand.LEAVE) {
            rtcEngine.leaveChannel();
        }
    }

    /** Leaves the channel. */
    public void stopAll() {
        if (!dispatch(EngineHandler.STOP_ALL, -1, null)) {
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /** Leaves the channel and lets the engine go; a later call makes a new one. */
    public void release() {
        if (!dispatch(EngineHandler.RELEASE, -1, null)) {
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }
}
