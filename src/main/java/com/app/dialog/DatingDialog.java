package com.app.dialog;

import android.content.Context;

/**
 * The answer to a real-name (ID card) check, with the server's text.
 */
public class DatingDialog extends TipDialog {

    public DatingDialog(Context context, String content) {
        super(context, content);
    }
}
