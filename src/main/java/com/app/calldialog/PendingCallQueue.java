/*
 * Holds call events that arrive while another dialog is showing, keyed by id in arrival order, and
 * hands them out one at a time. The manager calls enqueue, and when its dialog closes it calls
 * dispatchNext, which removes the finished call and passes the oldest waiting one to the listener.
 */
package com.app.calldialog;

import com.app.model.protocol.bean.AgoraDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class PendingCallQueue {
    private LinkedHashMap<String, AgoraDialog> pendingDialogs;
    private DialogDequeueListener listener;

    private PendingCallQueue() {
        pendingDialogs = new LinkedHashMap<>();
    }

    public static PendingCallQueue getInstance() {
        return InstanceHolder.instance;
    }

    public void setListener(DialogDequeueListener newListener) {
        listener = newListener;
    }

    /**
     * Only call actions are kept, and an id already waiting keeps its first event.
     */
    public synchronized void enqueue(AgoraDialog dialog) {
        if (dialog == null) return;
        if (!dialog.isCall()) return;

        if (pendingDialogs.containsKey(dialog.getId())) {
            return;
        }

        pendingDialogs.put(dialog.getId(), dialog);
    }

    public synchronized void dispatchNext(AgoraDialog completedDialog) {
        if (completedDialog != null) {
            // A finished non-call event stops here, so nothing is dispatched.
            if (!completedDialog.isCall()) return;
            pendingDialogs.remove(completedDialog.getId());
        }

        if (pendingDialogs.size() > 0) {
            // Without a listener, entries stay queued; the entry is removed before the callback,
            // so a nested dispatch cannot deliver it again.
            if (listener != null) {
                Map.Entry<String, AgoraDialog> firstEntry = pendingDialogs.entrySet().iterator().next();
                pendingDialogs.remove(firstEntry.getKey());
                listener.onDialogDequeued(firstEntry.getValue());
            }
        }
    }

    private static class InstanceHolder {
        public static PendingCallQueue instance = new PendingCallQueue();
    }

    public interface DialogDequeueListener {
        void onDialogDequeued(AgoraDialog dialog);
    }
}
