/*
 * Edits a user's remark name. Confirm trims the input and passes it to three listener methods in
 * turn. The negative button and a cancel (such as the back key) call three cancel methods through
 * notifyCancel, and every close calls onRemarkDismiss. The confirmed flag keeps a confirm from
 * also counting as a cancel, and it is reset on dismiss so the dialog can be shown again.
 * setListener and setRemarkListener set the same listener, replacing any earlier one.
 */
package com.bravatro.kiwi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.app.model.protocol.bean.User;

/**
 * 修改备注名: 输入框里是对方现在的备注. "确定" 交出新备注 (onConfirm / onRemarkSaved /
 * onRemarkUpdated), "取消" 或返回键通知取消 (onCancel / onRemarkCancelled / onRemarkCancel),
 * 关闭时通知 onRemarkDismiss. 界面只实现它用到的几项.
 */
public class RemarkDialog extends AlertDialog {

    private final EditText input;
    private RemarkListener listener;
    /**
     * True from a confirm click until the dismissal that follows it.
     */
    private boolean confirmed;

    public RemarkDialog(Context context, User user) {
        super(context);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint("请输入备注名");
        if (user != null && user.getRemark() != null) {
            input.setText(user.getRemark());
            // Puts the cursor after the existing remark.
            input.setSelection(input.getText().length());
        }
        FrameLayout body = new FrameLayout(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad / 2, pad, 0);
        body.addView(input);
        setView(body);
        setTitle("修改备注");
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmed = true;
                if (listener != null) {
                    // Trimmed, so an entry of only spaces is passed as an empty string.
                    String remark = input.getText().toString().trim();
                    listener.onConfirm(remark);
                    listener.onRemarkSaved(remark);
                    listener.onRemarkUpdated(remark);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An AlertDialog button dismisses rather than cancels, so the cancel listener does
                // not fire a second time here.
                notifyCancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Stops a cancel that follows a confirm from being reported.
                if (!confirmed) {
                    notifyCancel();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reset before the listener runs, so a dialog shown again starts unconfirmed.
                confirmed = false;
                if (listener != null) {
                    listener.onRemarkDismiss();
                }
            }
        });
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
            listener.onRemarkCancelled();
            listener.onRemarkCancel();
        }
    }

    public void setListener(RemarkListener listener) {
        this.listener = listener;
    }

    public void setRemarkListener(RemarkListener listener) {
        setListener(listener);
    }

    public interface RemarkListener {
        default void onConfirm(String remark) {
        }

        default void onRemarkSaved(String remark) {
        }

        default void onRemarkUpdated(String remark) {
        }

        default void onCancel() {
        }

        default void onRemarkCancelled() {
        }

        default void onRemarkCancel() {
        }

        default void onRemarkDismiss() {
        }
    }
}
