/*
 * Builds a message card with a confirm button, plus a cancel button to its left when withCancel is
 * true. Only confirm notifies the listener, and it passes the dialog itself. Cancel, and the back
 * key where allowed, just dismiss.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.listener.ConfirmListener;

/**
 * A notice the user has to answer: its text and one confirm button (with a cancel button in front
 * when asked for). The back key does not close it. Confirming closes the dialog and tells the
 * listener.
 */
public class TipDialog extends BaseDialog {

    private final TextView messageView;
    private final TextView confirmButton;
    private ConfirmListener listener;

    public TipDialog(Context context, String content) {
        this(context, content, false);
    }

    /**
     * Protected so that only subclasses such as PromptDialog can choose withCancel; the public
     * constructor always passes false.
     */
    protected TipDialog(Context context, String content, boolean withCancel) {
        super(context, 0);
        LinearLayout card = DialogViews.card(context);
        messageView = DialogViews.message(context);
        messageView.setText(content);
        card.addView(messageView);
        card.addView(DialogViews.line(context, true));
        confirmButton = DialogViews.button(context, DialogViews.CONFIRM_COLOR);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener. The listener is read at tap time, so
                // setListener can come after construction.
                dismiss();
                if (listener != null) {
                    listener.confirm(TipDialog.this);
                }
            }
        });
        if (withCancel) {
            TextView cancelButton = DialogViews.button(context, DialogViews.CANCEL_COLOR);
            cancelButton.setText("取消");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            card.addView(DialogViews.buttonRow(context, cancelButton, confirmButton));
        } else {
            // A single button gets no divider and fills the row through its weight.
            card.addView(DialogViews.buttonRow(context, confirmButton));
        }
        DialogViews.setupWindow(this, card, 280, Gravity.CENTER);
        // The back key closes the dialog only when a cancel button exists. Touches outside never
        // close it.
        setCancelable(withCancel);
        setCanceledOnTouchOutside(false);
    }

    public void setConfirmText(String text) {
        // A null or empty text is ignored, and the current label stays.
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
    }

    public void setButtonText(String text) {
        setConfirmText(text);
    }

    /**
     * Replaces any earlier listener; setConfirmListener does the same thing.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setConfirmListener(ConfirmListener listener) {
        setListener(listener);
    }
}
