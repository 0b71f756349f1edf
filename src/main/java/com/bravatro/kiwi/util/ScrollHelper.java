/*
 * Queues work on a view's message queue, at once or after a delay, and plays a short gift
 * animation over the current activity. Each post variant ends in View.post or View.postDelayed and
 * does nothing for a null view, so the action then never runs. Both sendGift overloads end in
 * playGiftEffect.
 */
package com.bravatro.kiwi.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImageLoader;

/**
 * 列表刷新和滚动的延后执行 (在视图的消息队列里, 即本次布局之后), 以及礼物送出后的特效.
 */
public class ScrollHelper {

    /**
     * Total time of the gift effect in milliseconds: 1600 / 4 = 400 ms to grow, 1600 / 2 = 800 ms
     * held, then 400 ms to fade.
     */
    private static final long GIFT_SHOW_DURATION = 1600;

    public static void post(View view, Runnable action) {
        if (view != null) {
            view.post(action);
        }
    }

    public static void scrollAfterDelay(View view, Runnable action, long delayMillis) {
        if (view != null) {
            view.postDelayed(action, delayMillis);
        }
    }

    public static void postDelayed(View view, Runnable action, long delayMillis) {
        scrollAfterDelay(view, action, delayMillis);
    }

    public static void runAfterLayout(View view, Runnable action) {
        post(view, action);
    }

    public static void scrollThen(View view, Runnable action) {
        post(view, action);
    }

    /**
     * 礼物已送出: 在当前界面上播放礼物特效. roomId/scene 是送礼的场景 (家族, 群聊, 私聊为 null),
     * receiverId 是收礼人.
     */
    public static void sendGift(Gift gift, String roomId, String scene, int receiverId) {
        playGiftEffect(gift, roomId, scene, receiverId);
    }

    public static void sendGift(Gift gift, String roomId, String scene, int receiverId, String optionType) {
        playGiftEffect(gift, roomId, scene, receiverId);
    }

    /**
     * 礼物图片在当前界面中间放大出现, 停留片刻后淡出.
     */
    public static void playGiftEffect(Gift gift, String roomId, String scene, int receiverId) {
        Activity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        // An activity that is already finishing is skipped, since a view added to it would not be
        // seen.
        if (gift == null || activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView giftImage = new ImageView(activity);
        // 160 dp in pixels: on a density 3 screen the image is 480 by 480 px.
        int size = (int) (160 * activity.getResources().getDisplayMetrics().density);
        // The decor view is a FrameLayout, so these params center the image over the whole window,
        // on top of the content.
        decor.addView(giftImage, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        new ImageLoader().displayImage(gift.getImage_url(), giftImage);
        giftImage.setScaleX(0.3f);
        giftImage.setScaleY(0.3f);
        giftImage.animate().scaleX(1f).scaleY(1f).setDuration(GIFT_SHOW_DURATION / 4).withEndAction(new Runnable() {
            @Override
            public void run() {
                giftImage.animate().alpha(0f).setStartDelay(GIFT_SHOW_DURATION / 2)
                        .setDuration(GIFT_SHOW_DURATION / 4).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // Removing the image when the fade ends keeps repeated gifts from
                                // piling views onto the decor.
                                decor.removeView(giftImage);
                            }
                        });
            }
        });
    }
}
