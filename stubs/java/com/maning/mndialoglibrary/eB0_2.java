// Stand-in for outside code: MNDialog library, obfuscated name the app uses. Own code, not the library's.
package com.maning.mndialoglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the MNDialog library's message dialog (not served), under the obfuscated name the
 * app calls: {@code eB0(context, message, cancelable, canceledOnTouchOutside)} shows a message in
 * a small dialog, {@code eB0()} closes it. Without an activity to show it on, the message is a
 * toast.
 */
public class eB0_2 {

    private static Dialog dialog;

    public static synchronized void eB0(Context context, String message, boolean cancelable,
                                        boolean canceledOnTouchOutside) {
        eB0();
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

    public static synchronized void eB0() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
