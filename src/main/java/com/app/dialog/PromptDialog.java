package com.app.dialog;

import android.content.Context;

/**
 * A question to confirm; with withCancel it also has a cancel button and the back key closes it.
 */
public class PromptDialog extends TipDialog {

    public PromptDialog(Context context, String content, boolean withCancel) {
        super(context, content, withCancel);
    }
}
