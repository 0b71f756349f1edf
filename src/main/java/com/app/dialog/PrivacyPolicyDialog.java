/*
 * Shows a fixed agreement text in a scrollable area above disagree and agree buttons. The back key
 * and outside touches are switched off, so the two buttons are the only way to close the dialog.
 * Each button dismisses and then calls the callback, if one was set, with onCancel or onConfirm.
 */
package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Asks the user to agree to the user agreement and the privacy policy before logging in. Only the
 * buttons close it; the callback hears which one was tapped.
 */
public class PrivacyPolicyDialog extends BaseDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private Callback callback;

    public PrivacyPolicyDialog(Context context) {
        super(context, 0);
        LinearLayout card = DialogViews.card(context);
        TextView title = DialogViews.title(context);
        title.setText("用户协议与隐私政策");
        card.addView(title);
        TextView message = DialogViews.message(context);
        // Overrides the centered gravity that DialogViews.message sets, so the long text is
        // aligned to the start.
        message.setGravity(Gravity.START);
        message.setText("欢迎使用！我们非常重视你的个人信息和隐私保护。在使用前，请仔细阅读《用户协议》和《隐私政策》，"
                + "了解我们如何收集、使用和保护你的信息。\n\n"
                + "为向你提供交友、聊天、通话等服务，我们会在你同意后收集必要的信息，如设备信息、位置（用于附近的人）、"
                + "相机和麦克风（用于上传照片、语音和视频通话）。你可以在设置中查看和管理这些权限。\n\n"
                + "点击“同意”即表示你已阅读并同意上述协议和政策。");
        ScrollView scroll = new ScrollView(context);
        scroll.addView(message);
        // The scroll area is always 260dp tall, whatever the text length. Shorter text leaves
        // empty space, and longer text scrolls.
        card.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 260)));
        card.addView(DialogViews.line(context, true));
        TextView disagree = DialogViews.button(context, DialogViews.CANCEL_COLOR);
        disagree.setText("不同意");
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback is read at tap time, so setCallback can come at any point before
                // the tap. With no callback set, the dialog just closes.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        TextView agree = DialogViews.button(context, DialogViews.CONFIRM_COLOR);
        agree.setText("同意");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        card.addView(DialogViews.buttonRow(context, disagree, agree));
        DialogViews.setupWindow(this, card, 300, Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces any earlier callback. With null, taps close the dialog without telling anyone.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
