package com.app.dialog;

import android.content.Context;

/**
 * Tells that the account shown has been sealed, with the server's text.
 */
public class AccountSealDialog extends TipDialog {

    public AccountSealDialog(Context context, String content) {
        super(context, content);
    }
}
