package com.app.dialog;

import android.content.Context;

/**
 * Tells the chat partner's account has been sealed, with the server's text.
 */
public class SealAccountDialog extends TipDialog {

    public SealAccountDialog(Context context, String content) {
        super(context, content);
    }
}
