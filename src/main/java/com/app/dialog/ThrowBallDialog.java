/*
 * Shows the server's throw-ball description with a close button and one action button; the
 * button's label and request depend on the current info. A ball counts as thrown when the info has
 * a non-empty dialog id. In that case the action button sends "close" to the dialog service,
 * otherwise "open". A successful "close" closes the dialog. A successful "open" fetches fresh info
 * and redraws, and closes the dialog if that fetch fails.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * "Throw the ball": tells the user's throw-ball state (the server's text) and lets them throw
 * their ball, or take back the one waiting (it has a dialog id).
 */
public class ThrowBallDialog extends BaseDialog {

    private final TextView messageView;
    private final TextView actionButton;
    /**
     * Replaced by each successful reload; isThrown and the action button label are derived from
     * it.
     */
    private ThrowBallDialogInfo info;

    public ThrowBallDialog(Context context, ThrowBallDialogInfo info) {
        super(context, 0);
        LinearLayout card = DialogViews.card(context);
        TextView title = DialogViews.title(context);
        title.setText("抛绣球");
        card.addView(title);
        messageView = DialogViews.message(context);
        card.addView(messageView);
        card.addView(DialogViews.line(context, true));
        TextView close = DialogViews.button(context, DialogViews.CANCEL_COLOR);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        actionButton = DialogViews.button(context, DialogViews.CONFIRM_COLOR);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBall(isThrown() ? "close" : "open");
            }
        });
        card.addView(DialogViews.buttonRow(context, close, actionButton));
        DialogViews.setupWindow(this, card, 280, Gravity.CENTER);
        // Runs after actionButton is assigned, because showInfo sets its label.
        showInfo(info);
    }

    private boolean isThrown() {
        // A null info counts as not thrown, so the button offers to throw the ball.
        return info != null && !TextUtils.isEmpty(info.getDialog_id());
    }

    private void showInfo(ThrowBallDialogInfo info) {
        this.info = info;
        // A null info shows an empty message instead of failing.
        messageView.setText(info == null ? "" : info.getDescribe());
        actionButton.setText(isThrown() ? "收回绣球" : "抛出绣球");
    }

    private void switchBall(final String action) {
        // Disabled while the request is in flight, so extra taps send no further requests. Every
        // answer, whether success or failure, enables it again.
        actionButton.setEnabled(false);
        ServiceHub.getDialogService().requestThrowBallSwitch(action, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                actionButton.setEnabled(true);
                // A null result is reported as a network failure. A non-null result with an error
                // shows the server's reason. In both cases the dialog stays open for another try.
                if (result == null) {
                    showToast("网络连接失败，请稍后重试");
                } else if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                } else if ("close".equals(action)) {
                    dismiss();
                } else {
                    reload();
                }
            }
        });
    }

    /** Shows the state the server has now. */
    private void reload() {
        // Unlike a failed switch, a failed reload shows the reason and also closes the dialog.
        ServiceHub.getDialogService().requestThrowBallInfo("", new RequestDataCallback<ThrowBallDialogInfo>() {
            @Override
            public void dataCallback(ThrowBallDialogInfo result) {
                if (result != null && result.isErrorNone()) {
                    showInfo(result);
                } else {
                    showToast(result == null ? "网络连接失败，请稍后重试" : result.getError_reason());
                    dismiss();
                }
            }
        });
    }
}
