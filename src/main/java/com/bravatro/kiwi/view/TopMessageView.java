/*
 * Shows a pinned chat message as one row: a 32dp avatar and a single-line text of the sender's
 * nickname and the content, built in code and hidden until setData receives a Chat. Each setData
 * cancels any pending hide, fills the row and, unless paused, schedules hideRunnable after
 * SHOW_DURATION. pause and resume stop and restart that timer, and resume starts the full duration
 * again rather than the time left. A click passes the current Chat to the callback; release
 * cancels the timer and drops both.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

/**
 * 聊天顶部的置顶消息: 发送人头像, 昵称和内容. 显示一段时间后自动隐藏 (暂停时不计时),
 * 点击通知 OnTopMessageClickListener.
 */
public class TopMessageView extends LinearLayout {

    /**
     * Milliseconds the row stays visible after each setData or resume, i.e. 10 seconds.
     */
    private static final long SHOW_DURATION = 10000;

    private final ImageView avatarView;
    private final TextView contentView;
    private final ImageLoader imageLoader = new ImageLoader();
    private OnTopMessageClickListener callback;
    private Chat chat;
    /**
     * True between pause and resume; while set, setData shows the row without scheduling the hide.
     */
    private boolean paused;

    /**
     * Posted on this view's own queue, so removeCallbacks(hideRunnable) can cancel it; it only
     * hides the row and leaves chat set.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TopMessageView(Context context) {
        this(context, null);
    }

    public TopMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 8dp at the sides and 4dp top and bottom; with density 2 that is 16px and 8px.
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams((int) (32 * density), (int) (32 * density)));
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setPadding(pad, 0, 0, 0);
        // Width 0 with weight 1 gives the text whatever space the avatar leaves, so a long message
        // is cut with an end ellipsis.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setCallback or after release, a click does nothing.
                if (callback != null && chat != null) {
                    callback.onTopMessageClick(v, chat);
                }
            }
        });
    }

    public void setCallback(OnTopMessageClickListener callback) {
        this.callback = callback;
    }

    public void setData(Chat chat) {
        this.chat = chat;
        // Cancelling first stops the previous message's timer from hiding the new one early, so
        // every message gets the full duration.
        removeCallbacks(hideRunnable);
        if (chat == null) {
            setVisibility(GONE);
            return;
        }
        User sender = chat.getSender();
        if (sender != null) {
            imageLoader.displayImage(sender.getAvatar_url(), avatarView);
            contentView.setText(sender.getNickname() + ": " + chat.getContent());
        } else {
            // Without a sender the avatar is cleared so the previous sender's image does not stay
            // next to this content.
            avatarView.setImageDrawable(null);
            contentView.setText(chat.getContent());
        }
        setVisibility(VISIBLE);
        if (!paused) {
            postDelayed(hideRunnable, SHOW_DURATION);
        }
    }

    public void pause() {
        paused = true;
        removeCallbacks(hideRunnable);
    }

    public void resume() {
        paused = false;
        // Only a visible row gets a new timer; a row that was hidden stays hidden.
        if (getVisibility() == VISIBLE) {
            postDelayed(hideRunnable, SHOW_DURATION);
        }
    }

    public void release() {
        removeCallbacks(hideRunnable);
        callback = null;
        chat = null;
    }

    public interface OnTopMessageClickListener {
        void onTopMessageClick(View view, Chat chat);
    }

    /**
     * Adds no methods, so any implementation can be passed to setCallback.
     */
    public interface TopMessageCallback extends OnTopMessageClickListener {
    }
}
