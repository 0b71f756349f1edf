/*
 * Builds a dialog in code from DialogViews parts: an optional title, a message, and a row with
 * cancel on the left and confirm on the right, separated by a divider. The two shorter
 * constructors pass fixed defaults to the seven-argument one, and so does the three-text one. That
 * constructor builds the views and then runs the public setters, so the starting state follows the
 * same rules as later setter calls. Button clicks set the shared answered flag before dismissing,
 * and the dismiss listener reads that flag so it reports onDismiss only when no button closed the
 * dialog. show clears the flag for each new showing.
 */
package com.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with a cancel button (left) and a confirm button (right), and an optional title.
 * The listener hears the dialog's tag: onConfirm with the message, onCancel, and onDismiss when
 * the dialog goes away without a button (back key or a touch outside). A button with no text is
 * hidden.
 */
public class ConfirmDialog extends BaseDialog {

    /** Each event comes in both forms; a listener overrides the ones it needs. */
    public interface ConfirmDialogListener {
        /**
         * Every event is delivered through both overloads, the tag-only form first. A listener
         * that overrides both forms hears the event twice.
         */
        default void onConfirm(String tag) {
        }

        default void onConfirm(String tag, String content) {
        }

        default void onCancel(String tag) {
        }

        default void onCancel(String tag, String content) {
        }

        default void onDismiss(String tag) {
        }
    }

    /**
     * Callback and OnButtonListener add nothing of their own, so either one can be passed wherever
     * a ConfirmDialogListener is expected.
     */
    public interface Callback extends ConfirmDialogListener {
    }

    public interface OnButtonListener extends ConfirmDialogListener {
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final View buttonLine;
    private final ConfirmDialogListener listener;
    /**
     * Not final: setDialogTag can change it after construction. The click and dismiss handlers
     * read the field when they run, so the listener receives whatever tag is current at that
     * moment.
     */
    private String tag;
    /**
     * True once a button has been tapped in the current showing. It stops the dismiss listener
     * from also reporting onDismiss.
     */
    private boolean answered;

    public ConfirmDialog(Context context, String content, String tag, ConfirmDialogListener listener) {
        // Uses the fixed default labels for confirm and cancel and an empty title, which setTitle
        // turns into a hidden title line.
        this(context, "", content, "确定", "取消", tag, listener);
    }

    public ConfirmDialog(Context context, String title, String content, String tag, ConfirmDialogListener listener) {
        this(context, title, content, "确定", "取消", tag, listener);
    }

    /** A notice with the given buttons; an empty cancelText leaves only the confirm button. */
    public ConfirmDialog(Context context, ConfirmDialogListener listener, String content, String confirmText, String cancelText) {
        // Passes an empty tag, so the listener receives "" as the tag for every event.
        this(context, "", content, confirmText, cancelText, "", listener);
    }

    public ConfirmDialog(Context context, String title, String content, String confirmText, String cancelText,
                         String tag, ConfirmDialogListener listener) {
        super(context, 0);
        this.listener = listener;
        this.tag = tag;
        LinearLayout card = DialogViews.card(context);
        titleView = DialogViews.title(context);
        card.addView(titleView);
        messageView = DialogViews.message(context);
        card.addView(messageView);
        card.addView(DialogViews.line(context, true));
        cancelButton = DialogViews.button(context, DialogViews.CANCEL_COLOR);
        confirmButton = DialogViews.button(context, DialogViews.CONFIRM_COLOR);
        LinearLayout buttons = DialogViews.buttonRow(context, cancelButton, confirmButton);
        // buttonRow puts a divider between each pair of buttons, so with two buttons the children
        // are cancel (0), divider (1) and confirm (2). updateButtons hides the divider through
        // this reference.
        buttonLine = buttons.getChildAt(1);
        card.addView(buttons);
        DialogViews.setupWindow(this, card, 280, Gravity.CENTER);

        // The setters run only after every view field is assigned. updateButtons reads buttonLine,
        // so that field must be set before the first setConfirmText call.
        setTitle(title);
        setContent(content);
        setConfirmText(confirmText);
        setCancelText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the dismiss listener, which checks answered, does not add
                // an onDismiss for this tap.
                answered = true;
                dismiss();
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onCancel(ConfirmDialog.this.tag);
                    // The content is read from the message view at tap time, so text set later
                    // through setContent is what the listener sees.
                    ConfirmDialog.this.listener.onCancel(ConfirmDialog.this.tag, messageView.getText().toString());
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered = true;
                dismiss();
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onConfirm(ConfirmDialog.this.tag);
                    ConfirmDialog.this.listener.onConfirm(ConfirmDialog.this.tag, messageView.getText().toString());
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The back key and a touch outside reach this point with answered still false, so
                // only those closes produce onDismiss.
                if (!answered && ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onDismiss(ConfirmDialog.this.tag);
                }
            }
        });
    }

    @Override
    public void show() {
        // Reset for each showing. Without this reset, a dialog that was answered once and then
        // shown again would never report onDismiss.
        answered = false;
        super.show();
    }

    /** An empty title hides the title line. */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setContent(String content) {
        messageView.setText(content);
    }

    /** A Gravity value for the message, such as Gravity.LEFT (0 is the top left). */
    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setDialogTag(String tag) {
        this.tag = tag;
    }

    public void setKey(String key) {
        setDialogTag(key);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
        updateButtons();
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
        updateButtons();
    }

    public void setRightButtonText(String text) {
        setConfirmText(text);
    }

    public void setLeftButtonText(String text) {
        setCancelText(text);
    }

    public void setConfirmColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setCancelColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setRightButtonColor(int color) {
        setConfirmColor(color);
    }

    public void setLeftButtonColor(int color) {
        setCancelColor(color);
    }

    /** The confirm button's colour. */
    public void setButtonColor(int color) {
        setConfirmColor(color);
    }

    private void updateButtons() {
        // Example: setCancelText("") hides the cancel button and the divider, and confirm, with
        // weight 1, fills the whole row. TextUtils.isEmpty treats null the same as "".
        boolean hasCancel = !TextUtils.isEmpty(cancelButton.getText());
        boolean hasConfirm = !TextUtils.isEmpty(confirmButton.getText());
        cancelButton.setVisibility(hasCancel ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(hasConfirm ? View.VISIBLE : View.GONE);
        buttonLine.setVisibility(hasCancel && hasConfirm ? View.VISIBLE : View.GONE);
    }
}
