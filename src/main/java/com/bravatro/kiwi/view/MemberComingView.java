/*
 * Shows queued member-entry messages one at a time as single-line HTML text that slides in from
 * the right edge of the screen. setData enqueues a message and starts the chain only when idle.
 * showNext then reposts itself every 2.5 s until the queue is empty, at which point it hides the
 * view and clears the showing flag. pause clears both the queue and the pending post.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.MemberGroup;

import java.util.LinkedList;

/**
 * 成员进入的横幅: 每条 "某某进入了家族" 从右侧滑入, 停留片刻后换下一条, 都显示完后隐藏.
 */
public class MemberComingView extends AppCompatTextView {

    /**
     * How long each banner stays, counted from the start of its slide-in, so the 300 ms animation
     * is included.
     */
    private static final long SHOW_DURATION = 2500;
    private static final long ANIM_DURATION = 300;

    private final LinkedList<MemberGroup> queue = new LinkedList<>();
    private boolean showing;

    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public MemberComingView(Context context) {
        this(context, null);
    }

    public MemberComingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberComingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    public void setData(MemberGroup memberGroup) {
        if (memberGroup == null) {
            return;
        }
        queue.add(memberGroup);
        // While a banner is on screen, the chain already running will pick this one up.
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        MemberGroup next = queue.poll();
        // An empty queue ends the chain and hides the banner.
        if (next == null) {
            showing = false;
            setVisibility(GONE);
            return;
        }
        showing = true;
        setVisibility(VISIBLE);
        // Null content is shown as empty text rather than passed to Html.fromHtml.
        setText(Html.fromHtml(next.getContent() == null ? "" : next.getContent()));
        // Starts one screen width to the right and slides to its laid-out position.
        TranslateAnimation animation = new TranslateAnimation(getResources().getDisplayMetrics().widthPixels, 0, 0, 0);
        animation.setDuration(ANIM_DURATION);
        startAnimation(animation);
        postDelayed(nextRunnable, SHOW_DURATION);
    }

    /**
     * 离开界面时: 不再显示排队的横幅.
     */
    public void pause() {
        removeCallbacks(nextRunnable);
        // The queue is cleared too, so a later setData starts afresh instead of replaying old
        // banners.
        queue.clear();
        showing = false;
        setVisibility(GONE);
    }

    public void release() {
        pause();
    }
}
