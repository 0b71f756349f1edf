/*
 * Shows one gift message as an animated banner with an avatar, a nickname, a gift name and image,
 * and a growing xN counter over an SVGA background. setAnimMessage fills the views and resets the
 * counter tag to 1. playEnterAnimation slides the banner in; when the slide ends, it starts
 * playScaleAnimation, which chains itself through its end listener and raises the tag until the
 * tag passes the message's count. The state shared across these calls is the tag on the number
 * view and the message's last update time: each step refreshes the time, and isExpired compares it
 * with displayDuration. isSameGift decides whether an incoming message matches the one shown.
 */
package com.bravatro.giftanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.CustomerCallback;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.widget.MagicTextView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 礼物动画view
 */
public class GiftAnimView extends RelativeLayout {
    // 根布局
    private RelativeLayout containerView;
    //svga动画背景
    private SVGAImageView svgaView;
    // 礼物数量
    private MagicTextView giftNumView;
    // 用户名
    private TextView nicknameView;
    // 礼物描述
    private TextView giftNameView;
    //礼物图片
    private ImageView giftView;
    // 头像
    private ImageView avatarView;
    //图片加载器
    private ImageLoader imageLoader;
    // 消息
    private GiftMessage animMessage;

    //显示时长 毫秒
    private int displayDuration = 3500;
    //下载的资源
    private SVGAVideoEntity videoEntity;

    public GiftAnimView(Context context) {
        super(context);
        initView();
    }

    public GiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_anim, this);
        // Replaces any layout params with wrap-content LinearLayout params, so the banner sizes
        // itself to its content.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        containerView = (RelativeLayout) findViewById(R.id.rl_gift);
        svgaView = (SVGAImageView) findViewById(R.id.svga_bg);
        giftNumView = (MagicTextView) findViewById(R.id.mtv_gift_num);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        giftNameView = (TextView) findViewById(R.id.tv_gift_name);
        giftView = (ImageView) findViewById(R.id.iv_gift);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    /**
     * 同步更新礼物动画信息
     *
     * @param giftAnimInfo 礼物信息
     */
    public void setAnimMessage(GiftMessage giftAnimInfo) {
        this.animMessage = giftAnimInfo;
        // A null message hides the banner through post, so the change runs from the view's message
        // queue; the child views keep their old content.
        if (giftAnimInfo == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(INVISIBLE); // 没有消息，设置为不可见
                }
            });
            return;
        }
        //属性设置
        containerView.setSelected(giftAnimInfo.getPriority()); //选中状态
        // The getDisplayName text is parsed as HTML into the gift-name view; null or empty clears
        // it.
        if (TextUtils.isEmpty(giftAnimInfo.getDisplayName())) {
            giftNameView.setText("");
        } else {
            giftNameView.setText(Html.fromHtml(giftAnimInfo.getDisplayName()));
        }//礼物描述
        nicknameView.setText(giftAnimInfo.getSenderName()); //昵称
        imageLoader.displayImage(giftAnimInfo.getThumbUrl(), giftView, R.mipmap.icon_default_gift); //礼物图片
        imageLoader.displayAvatar(giftAnimInfo.getAvatarUrl(), avatarView); //更新头像
        // 计数从1开始
        giftNumView.setTag(Integer.valueOf(1));
        // Stamps the time so that isExpired measures from the moment this message was set.
        giftAnimInfo.setLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * 入场动画
     */
    public void playEnterAnimation() {
        if (giftNumView != null) {
            // Resets the counter so that a replay starts again at x1.
            giftNumView.setTag(Integer.valueOf(1));
        }
        // The cast requires anim_gift_in to be a translate animation; any other type throws a
        // ClassCastException. The SVGA background started at the end of this method runs while the
        // banner slides in.
        final TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_in);
        startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                giftNumView.setVisibility(VISIBLE); //数字可见
                // Shows the current tag, normally x1, and then begins the counting chain.
                giftNumView.setText("x" + giftNumView.getTag());
                //数量动画播放
                playScaleAnimation(giftNumView);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //动画图片播放
        playSvgaAnimation();
    }

    /**
     * 播放svga动画
     */
    public void playSvgaAnimation() {
        // Nothing plays when there is no message or when the combo is zero or less.
        if (animMessage == null || animMessage.getCombo() <= 0) return;
        // Finishing or pausing stops the player and clears the last frame.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onFinished() {
                if (svgaView != null) {
                    svgaView.stopAnimation(true); // 停止并清空画面
                }
            }

            @Override
            public void onPause() {
                if (svgaView != null) {
                    svgaView.stopAnimation(true); // 停止并清空画面
                }
            }
        });
        // Once an entity has been loaded it is reused, so the asset is only read until the first
        // load completes.
        if (videoEntity != null) {
            final SVGADynamicEntity ekBitmap = new SVGADynamicEntity();
            // The background for the current combo replaces the image in the asset's named slot
            // before playback.
            ekBitmap.setDynamicImage(BitmapFactory.decodeResource(getContext().getResources(), getStarBgRes()), "img_beijing");

            SVGADrawable eKDynamicEntity = new SVGADrawable(videoEntity, ekBitmap);
            svgaView.setImageDrawable(eKDynamicEntity);
            svgaView.startAnimation();
        } else {
            // The first play loads the asset, caches its entity for later calls and then starts
            // playback.
            svgaView.loadAsset("combox.svga", new CustomerCallback() {
                @Override
                public void customerCallback(int obj) {
                    videoEntity = svgaView.getVideoEntity();
                    SVGADynamicEntity eKBitmap = new SVGADynamicEntity();//定制器
                    eKBitmap.setDynamicImage(BitmapFactory.decodeResource(getContext().getResources(), getStarBgRes()), "img_beijing");
                    SVGADrawable eKDynamicEntity = new SVGADrawable(videoEntity, eKBitmap); //更改图片
                    svgaView.setImageDrawable(eKDynamicEntity);
                    svgaView.startAnimation(); //开始播放
                }
            });
        }
    }

    public int getStarBgRes() {
        // Combos 1 to 5 each pick their own background; any other value, and a null message, fall
        // back to the first one.
        int comboResId = R.mipmap.bg_gift_combox_1;
        if (animMessage == null) return comboResId;
        int combo = animMessage.getCombo();
        if (combo == 1) {
            comboResId = R.mipmap.bg_gift_combox_1;
        } else if (combo == 2) {
            comboResId = R.mipmap.bg_gift_combox_2;
        } else if (combo == 3) {
            comboResId = R.mipmap.bg_gift_combox_3;
        } else if (combo == 4) {
            comboResId = R.mipmap.bg_gift_combox_4;
        } else if (combo == 5) {
            comboResId = R.mipmap.bg_gift_combox_5;
        }
        return comboResId;
    }

    /**
     * 数字动画
     *
     * @param target 数字视图
     */
    public synchronized void playScaleAnimation(final View target) {

        // Both animators stay at 1.5, so the set mainly sets the pacing, and its end listener
        // drives the next counter step.
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.5f, 1.5f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.5f, 1.5f);
        // A null message counts as a single gift.
        final int giftCount = animMessage != null ? animMessage.getGiftCount() : 1;
        // Duration grows with the gift count. Counts 2 to 29 take 50 ms each plus 200 (10 gifts
        // give 700 ms), and counts 30 to 519 take 50 ms each (200 gifts give 10000 ms). From 520,
        // 999 and 1314 the durations are fixed at 5000, 8000 and 10000 ms, and above 3000 at 15000
        // ms. A single gift takes 180 ms.
        long time = 180L;
        if (giftCount > 3000) {
            time = 15000;
        } else if (giftCount >= 1314) {
            time = 10000;
        } else if (giftCount >= 999) {
            time = 8000;
        } else if (giftCount >= 520) {
            time = 5000;
        } else if (giftCount >= 188) {
            time = 50L * giftCount;
        } else if (giftCount >= 66) {
            time = 50L * giftCount;
        } else if (giftCount >= 30) {
            time = 50L * giftCount;
        } else if (giftCount > 1) {
            time = 50L * giftCount + 200;
        } else {
            time = 180L;
        }
        final AnimatorSet set = new AnimatorSet();
        set.setDuration(time);
        set.setInterpolator(new OvershootInterpolator());
        set.playTogether(scaleX, scaleY);
        set.start();
        // A message with more than one gift shortens the expiry window to 1000 ms, and the field
        // keeps that value for later messages on this view. The number animation runs 200 ms
        // shorter than the set, for example 500 ms for 10 gifts.
        if (giftCount > 1) {
            displayDuration = 1000; //显示时长改为1000毫秒
            animateNumber((MagicTextView) target, giftCount, time - 200); //数字动画
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //最后一次完全播放完后处理
                if (animMessage == null) return;
                // Advances the counter held in the tag; if animateNumber ran, the tag holds the
                // last value it wrote, so counting goes on from that value.
                target.setTag(Integer.valueOf(((Integer) target.getTag()).intValue() + 1));
                // While the tag is within getCount, the step shows the value, refreshes the time
                // so the banner does not expire, and recurses. Past getCount, the message is
                // flagged as having its number changed and the chain stops.
                if (((Integer) target.getTag()).intValue() <= animMessage.getCount()) {
                    ((MagicTextView) target).setText("x" + target.getTag());
                    animMessage.setLastUpdateTime(System.currentTimeMillis());
                    playScaleAnimation(target);
                } else {
                    animMessage.setNumberChanged(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

        });
        // Each step restarts the SVGA background, so the background replays once per counter step.
        playSvgaAnimation(); //svga播放
    }

    /**
     * 是否相同的礼物
     *
     * @param giftAnim 礼物消息
     * @return true:相同
     */
    public synchronized boolean isSameGift(GiftMessage giftAnim) {
        // An empty banner never matches.
        if (animMessage == null) return false; //空礼物
        // Only single-gift messages can match. Beyond that, the gift id, display name, gift count
        // and recipient must all be equal, and the message on show must not be animating.
        if (giftAnim.getGiftCount() > 1) return false; //礼物数量大于1
        // The incoming message's gift id and display name must be non-null, or equals throws.
        if (giftAnim.getGiftId().equals(animMessage.getGiftId()) && giftAnim.getDisplayName().equals(animMessage.getDisplayName())
                && giftAnim.getGiftCount() == animMessage.getGiftCount() && giftAnim.getToUserId() == animMessage.getToUserId()
                && !animMessage.getAnimating()) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前的礼物
     *
     * @return animMessage
     */
    public GiftMessage getAnimMessage() {
        return animMessage;
    }

    /**
     * 是否到达最后的时间阀值
     *
     * @return true: 动画过期
     */
    public boolean isExpired() {
        //没有消息时不算过期
        if (animMessage == null) return false;
        // With the default 3500 ms, a message last updated 4000 ms ago is expired.
        return System.currentTimeMillis() - animMessage.getLastUpdateTime() >= displayDuration;
    }


    /**
     * 数字动画
     *
     * @param loadingTV 数字控件
     * @param count     数字大小
     * @param duration  动画时长
     */
    private void animateNumber(MagicTextView loadingTV, int count, long duration) {
        // Stops zero or negative durations. From playScaleAnimation the shortest duration is 100
        // ms, for 2 gifts.
        if (duration <= 0) {
            return;
        }
        // Counts from 0 to count+1, for example 0 to 11 over 500 ms for 10 gifts. Values above
        // getGiftCount are not shown, but they are still written to the tag.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, count + 1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Any exception, such as one from a message cleared partway through the animation,
                // is swallowed, and that frame's update stops where it failed.
                try {
                    // 当前动画值就是显示的数字
                    int animatedValue = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
                    if (animatedValue <= animMessage.getGiftCount()) {
                        loadingTV.setText("X" + animatedValue);
                    }
                    // 更新最后更新时间
                    animMessage.setLastUpdateTime(System.currentTimeMillis());
                    loadingTV.setTag(animatedValue);
                } catch (Exception e) {

                }
            }
        });
        valueAnimator.start();
    }

}
