// Stand-in for outside code: MNDialog library (MProgressDialog). Own code, not the library's.
package com.maning.mndialoglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the MNDialog library's {@code MProgressDialog} (not served), with the calls the
 * app makes: {@code showProgress(context, message, cancelable, canceledOnTouchOutside)} shows a
 * message in a small dialog, {@code dismissProgress()} closes it. Without an activity to show it
 * on, the message is a toast.
 */
public class MProgressDialog {

    private static Dialog dialog;

    public static synchronized void showProgress(Context context, String message, boolean cancelable,
                                                 boolean canceledOnTouchOutside) {
        dismissProgress();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog shown = new Dialog(context);
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(message);
        shown.setContentView(text);
        shown.setCancelable(cancelable);
        shown.setCanceledOnTouchOutside(canceledOnTouchOutside);
        shown.show();
        dialog = shown;
    }

    public static synchronized void dismissProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
