/*
 * Builds an alert dialog in code that shows a user's avatar, name and greeting text, with three
 * buttons. The positive button sends a request keyed by the held user's id and, on success,
 * reports through GreetListener. The neutral button forwards to two listener callbacks, and the
 * negative button only closes the dialog. setData and both update methods replace the user and
 * text shown, and the user held at click time is the one greeted.
 */
package com.bravatro.kiwi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

/**
 * 打招呼: 显示对方和打招呼的话, "打招呼" 发出默认招呼 (onGreetSent); 对方还有免费聊天次数时
 * 用掉一次 (onFreeChatSent). "购买聊天卡" 交给界面 (onBuyFreeChat / onOptionClick).
 */
public class GreetDialog extends AlertDialog {

    private final ImageLoader imageLoader = new ImageLoader();
    private final GreetListener listener;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView contentView;
    /**
     * Not final, because update swaps it and sendGreet reads whichever user is current.
     */
    private User user;

    public GreetDialog(Context context, User user, String content, GreetListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels (32 at density 2.0); half of it spaces the name and the text.
        int pad = (int) (16 * density);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(pad, pad, pad, 0);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        body.addView(avatarView, new LinearLayout.LayoutParams((int) (56 * density), (int) (56 * density)));
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setPadding(0, pad / 2, 0, 0);
        body.addView(nameView);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setPadding(0, pad / 2, 0, 0);
        body.addView(contentView);
        setView(body);
        setTitle("打招呼");
        setButton(BUTTON_POSITIVE, "打招呼", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendGreet();
            }
        });
        setButton(BUTTON_NEUTRAL, "购买聊天卡", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (GreetDialog.this.listener != null) {
                    GreetDialog.this.listener.onBuyFreeChat();
                    GreetDialog.this.listener.onOptionClick();
                }
            }
        });
        // A null listener lets the button simply dismiss the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        // Runs after all the views exist, since setData writes to them.
        setData(user, content);
    }

    public void setData(User user, String content) {
        this.user = user;
        // A null user leaves the avatar and name as they were but still sets the text.
        if (user != null) {
            imageLoader.displayAvatar(user.getAvatar_url(), avatarView);
            nameView.setText(user.getShowName());
        }
        contentView.setText(content);
    }

    public void update(User user, String content) {
        setData(user, content);
    }

    public void update(User user) {
        // Keeps the text already shown, so only the user changes.
        setData(user, contentView.getText().toString());
    }

    private void sendGreet() {
        // Captured so the callback reports the user the request was sent for, even if update
        // replaces the field in the meantime.
        final User target = user;
        if (target == null) {
            return;
        }
        ServiceHub.getUserApi().processRequest(String.valueOf(target.getId()), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // A null result is treated as a network failure.
                if (result == null) {
                    Toast.makeText(getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any error reason is shown, even on success; the listener is called only when
                // isSuccess holds.
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    Toast.makeText(getContext(), result.getError_reason(), Toast.LENGTH_SHORT).show();
                }
                if (!result.isSuccess() || listener == null) {
                    return;
                }
                listener.onGreetSent(target, target.getId());
                // Reports one less than the user's stored count; the User object itself is not
                // changed here.
                if (target.getFree_chat_num() > 0) {
                    listener.onFreeChatSent(target, target.getFree_chat_num() - 1);
                }
            }
        });
    }

    /**
     * 界面按需实现其中几项.
     */
    public interface GreetListener {
        /**
         * Every method has an empty default, so callers override only what they use.
         */
        default void onGreetSent(User user, int userId) {
        }

        default void onFreeChatSent(User user, int freeChatNum) {
        }

        default void onBuyFreeChat() {
        }

        default void onOptionClick() {
        }
    }
}
