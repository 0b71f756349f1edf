/*
 * Shows a notification banner on top of an Activity by adding itself to the window's decor view:
 * the layout inflated by init is filled from a Notify, slides down from above, then after
 * SHOW_DURATION slides up and is removed. init must run before showNotify, which otherwise returns
 * without showing. Calling showNotify while the banner is attached reuses it, refreshes the text
 * and restarts the timer. A click removes the banner at once and opens the click URL through
 * BaseRouter if it is non-empty.
 */
package com.bravatro.kiwi.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Notify;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.router.BaseRouter;

/**
 * 新消息的顶部横幅: 放在当前界面的最上层, 从上方滑入, 几秒后滑出并移除. 点击打开通知的地址.
 */
public class TopTipView extends FrameLayout {

    /**
     * Counted from the start of the slide-in, which takes ANIM_DURATION, so the banner rests fully
     * in place for about 2.7 seconds.
     */
    private static final long SHOW_DURATION = 3000;
    private static final long ANIM_DURATION = 300;

    private Activity activity;
    private View contentView;
    /**
     * Set when showNotify starts the banner and cleared by detach, which the click and the end of
     * the slide-out both call.
     */
    private boolean showing;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public TopTipView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 用 layoutId 的布局 (含 iv_avatar, tv_nickname, tv_content) 作为横幅内容.
     */
    public void init(int layoutId, Activity activity) {
        this.activity = activity;
        // Inflated with attachToRoot false and added explicitly, so it gets this FrameLayout's
        // layout params.
        contentView = LayoutInflater.from(activity).inflate(layoutId, this, false);
        addView(contentView);
    }

    public boolean isShowing() {
        return showing;
    }

    public void showNotify(final Notify notify) {
        // Returns on a finishing Activity so nothing is added to a window that is being torn down.
        if (notify == null || contentView == null || activity == null || activity.isFinishing()) {
            return;
        }
        ImageView avatar = contentView.findViewById(R.id.iv_avatar);
        if (avatar != null) {
            new ImageLoader().displayImage(notify.getAvatar_url(), avatar);
        }
        setText(R.id.tv_nickname, notify.getNickname());
        setText(R.id.tv_content, notify.getContent());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCallbacks(hideRunnable);
                detach();
                if (!TextUtils.isEmpty(notify.getClick_url())) {
                    BaseRouter.getInstance().openUrl(notify.getClick_url());
                }
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The banner is added to the decor view only once; a later call reuses the attached
        // instance.
        if (getParent() == null) {
            decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // Cancels the earlier hide so a new notification is not cut short by the previous timer.
        removeCallbacks(hideRunnable);
        showing = true;
        // Starts 120dp above its place; with density 3 that is -360px, animated to 0 over 300 ms.
        setTranslationY(-getResources().getDisplayMetrics().density * 120);
        animate().translationY(0).setDuration(ANIM_DURATION);
        postDelayed(hideRunnable, SHOW_DURATION);
    }

    private void setText(int id, String text) {
        View view = contentView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private void hide() {
        // Moves up by its own height so it is fully off the top edge, and detaches only when the
        // slide ends.
        animate().translationY(-getHeight()).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                detach();
            }
        });
    }

    private void detach() {
        showing = false;
        // The parent check makes a repeated detach do nothing once the banner has been removed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 立即移除横幅.
     */
    @Override
    public void removeAllViews() {
        // Stops the timer and any slide in progress before detaching; clearing contentView then
        // makes showNotify return early until init runs again.
        removeCallbacks(hideRunnable);
        animate().cancel();
        detach();
        super.removeAllViews();
        contentView = null;
    }
}
