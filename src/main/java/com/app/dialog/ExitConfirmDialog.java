package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import listener.DialogActionListener;

/**
 * Asked when the user leaves the login page without logging in: leave (cancel) or log in with
 * WeChat instead (confirm).
 */
public class ExitConfirmDialog extends BaseDialog {

    public ExitConfirmDialog(Context context, final DialogActionListener listener) {
        super(context, 0);
        LinearLayout card = DialogViews.card(context);
        TextView message = DialogViews.message(context);
        message.setText("还没有登录，确定要离开吗？\n也可以使用微信一键登录");
        card.addView(message);
        card.addView(DialogViews.line(context, true));
        TextView leave = DialogViews.button(context, DialogViews.CANCEL_COLOR);
        leave.setText("离开");
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel(ExitConfirmDialog.this);
                }
            }
        });
        TextView weChat = DialogViews.button(context, DialogViews.CONFIRM_COLOR);
        weChat.setText("微信登录");
        weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.confirm(ExitConfirmDialog.this);
                }
            }
        });
        card.addView(DialogViews.buttonRow(context, leave, weChat));
        DialogViews.setupWindow(this, card, 280, Gravity.CENTER);
    }
}
