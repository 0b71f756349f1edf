package com.app.xagora;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler of an engine worker's thread. It replays on that thread the worker calls that were
 * made on another one (the worker posts them with dispatch), and hands the worker's messages to
 * its event listener. Subclasses replay their own worker's calls after this class's.
 */
public class EngineHandler extends Handler {

    public static final int SEND_COMMAND = 8208;
    public static final int RELEASE = 8209;
    public static final int STOP_ALL = 4112;
    public static final int SWITCH_ROLE = 4115;
    public static final int MUTE_REMOTE_VIDEO = 8228;

    private final BaseEngineWorker worker;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EngineHandler(BaseEngineWorker worker) {
        super(worker.getLooper());
        this.worker = worker;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_COMMAND:
                worker.sendCommand((EngineCommand) msg.obj);
                break;
            case RELEASE:
                worker.release();
                break;
            case STOP_ALL:
                worker.stopAll();
                break;
            case SWITCH_ROLE:
                worker.switchRole((Integer) msg.obj);
                break;
            case MUTE_REMOTE_VIDEO:
                worker.muteRemoteVideoStream(msg.arg1, (Boolean) msg.obj);
                break;
            default:
                break;
        }
    }

    /** Tells the worker's listener a message, on the worker's thread. */
    public void sendMessage(int what, int arg, Object obj) {
        sendMessage(what, arg, obj, false);
    }

    /** Tells the worker's listener a message, on the main thread when toMain. */
    public void sendMessage(final int what, final int arg, final Object obj, boolean toMain) {
        Runnable tell = new Runnable() {
            @Override
            public void run() {
                EngineEventListener listener = worker.getEventHandler();
                if (listener != null) {
                    listener.onEngineMessage(what, arg, obj);
                }
            }
        };
        if (toMain) {
            mainHandler.post(tell);
        } else {
            post(tell);
        }
    }
}
