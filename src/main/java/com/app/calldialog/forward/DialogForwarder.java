package com.app.calldialog.forward;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * Takes every call event instead of the call dialog manager while it is set as the manager's
 * forwarder (a screen that handles calls itself).
 */
public interface DialogForwarder {
    void forwardDialog(AgoraDialog dialog);
}
