/*
 * Small UI helpers without shared state. Copying goes through the system clipboard with a toast,
 * and styleText builds one string from two styled runs; the build and format methods pass their
 * arguments straight to it. animateVisibility fades views through the view's own animator, and the
 * audio and nameplate methods set up voice bubbles and nameplate playback.
 */
package com.bravatro.kiwi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.model.RuntimeData;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.braletia.shape.AnsenTextView;
import com.bravatro.kiwi.R;

/**
 * 界面小工具: 复制文字, 两段不同字号/颜色拼成的文字, 显示隐藏动画, 语音气泡和铭牌.
 */
public class ViewAnimator {

    private static final long ANIM_DURATION = 300;

    public static void copyText(String text) {
        Context context = RuntimeData.getInstance().getContext();
        // A missing context or null text does nothing; an empty string is still copied.
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipboard(String text) {
        copyText(text);
    }

    /**
     * 两段文字拼接: 每段可有自己的颜色 (如 "#333333", 空则不着色) 和字号 (sp).
     */
    public static CharSequence styleText(String first, String second, String firstColor, String secondColor,
                                         int firstSize, int secondSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // ("128", "coins", "#FF0000", "", 20, 0) gives "128coins", with 0..3 red at size 20 and
        // 3..8 left as the view styles it. An empty first part is skipped, so the second then
        // starts at 0.
        appendStyled(builder, first, firstColor, firstSize);
        appendStyled(builder, second, secondColor, secondSize);
        return builder;
    }

    private static void appendStyled(SpannableStringBuilder builder, String text, String color, int size) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (size > 0) {
            // true makes the size density-independent (dp) rather than pixels; a size of 0 or
            // below adds no size span.
            builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, such
            // as "red1", and that reaches the caller of styleText.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static CharSequence buildHighlightText(String first, String second, String firstColor, String secondColor,
                                                  int firstSize, int secondSize) {
        return styleText(first, second, firstColor, secondColor, firstSize, secondSize);
    }

    public static CharSequence buildSizeText(String first, String second, String firstColor, String secondColor,
                                             int firstSize, int secondSize) {
        return styleText(first, second, firstColor, secondColor, firstSize, secondSize);
    }

    public static CharSequence buildStyledText(String first, String second, String firstColor, String secondColor,
                                               int firstSize, int secondSize) {
        return styleText(first, second, firstColor, secondColor, firstSize, secondSize);
    }

    public static CharSequence formatAmount(String amount, String unit, String amountColor, String unitColor,
                                            int amountSize, int unitSize) {
        return styleText(amount, unit, amountColor, unitColor, amountSize, unitSize);
    }

    /**
     * 显示或隐藏视图; animate 时用淡入淡出.
     */
    public static void animateVisibility(final View view, final boolean visible, boolean animate) {
        if (view == null) {
            return;
        }
        // Cancelling first drops a running fade and its end action, so a hide still in progress
        // cannot set the view GONE after this call shows it.
        view.animate().cancel();
        if (!animate) {
            // Alpha goes back to 1 because a cancelled fade can leave it part way.
            view.setAlpha(1f);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        if (visible) {
            // An already visible view fades from its current alpha, such as 0.4 left by a
            // cancelled hide, up to 1 instead of jumping to 0 first.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(ANIM_DURATION).setListener(null);
        } else {
            // Hiding a view that is GONE or INVISIBLE is a no-op, so an INVISIBLE one stays
            // INVISIBLE.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            view.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Alpha is reset to 1 so the view is opaque when other code later makes it
                    // visible directly.
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            });
        }
    }

    public static void fade(View view, boolean show) {
        animateVisibility(view, show, true);
    }

    /**
     * 语音消息气泡: 宽度随时长 (秒) 变长, 贵族有气泡图标时显示图标.
     */
    public static void setAudioLayout(View audioLayout, int duration, ImageView nobleView, int nobleLevel,
                                      String nobleIconUrl, boolean self) {
        if (audioLayout != null) {
            float density = audioLayout.getResources().getDisplayMetrics().density;
            // Width grows 4 dp per second from 70 dp and stops at 220 dp: 10 s gives 110 dp, 38 s
            // or more gives 220 dp, and negatives count as 0.
            int widthDp = Math.min(70 + Math.max(duration, 0) * 4, 220);
            ViewGroup.LayoutParams lp = audioLayout.getLayoutParams();
            if (lp != null) {
                // Converted to pixels: 110 dp at density 2 is 220 px. Without layout params the
                // width stays as it is.
                lp.width = (int) (widthDp * density);
                audioLayout.setLayoutParams(lp);
            }
        }
        if (nobleView != null) {
            // The icon needs both a positive noble level and a non-empty address; otherwise GONE
            // takes the view out of layout.
            if (nobleLevel > 0 && !TextUtils.isEmpty(nobleIconUrl)) {
                nobleView.setVisibility(View.VISIBLE);
                new ImageLoader().displayImage(nobleIconUrl, nobleView);
            } else {
                nobleView.setVisibility(View.GONE);
            }
        }
    }

    public static void applyAudioNoble(View audioLayout, int duration, ImageView nobleView, int nobleLevel,
                                       String nobleIconUrl, boolean self) {
        setAudioLayout(audioLayout, duration, nobleView, nobleLevel, nobleIconUrl, self);
    }

    /**
     * 语音消息未播放时的图标.
     */
    public static int getAudioIcon(int nobleLevel, boolean self) {
        // Every level and side get the same placeholder resource.
        return R.mipmap.audio_play_placeholder;
    }

    public static int getAudioImageRes(int nobleLevel, boolean self) {
        return getAudioIcon(nobleLevel, self);
    }

    /**
     * 语音消息播放时的动画文件 (assets 下的 svga): 自己发的在右侧, 对方的在左侧.
     */
    public static String getAudioAnimation(int nobleLevel, boolean self) {
        // The noble level does not change the file; only self picks the right or left one.
        return self ? "chat_audio_play_right.svga" : "chat_audio_play_left.svga";
    }

    public static String getAudioAnimationFile(int nobleLevel, boolean self) {
        return getAudioAnimation(nobleLevel, self);
    }

    public static void showOnlineStatus(AnsenTextView textView, int status, boolean refresh) {
        OnlineStatusUtil.applyStatusStyle(textView, status, refresh);
    }

    /**
     * 铭牌动画: 有地址时播放, 没有时隐藏.
     */
    public static void showNameplate(SVGAImageView view, String url) {
        if (view == null) {
            return;
        }
        // An empty or null address hides the view instead of playing nothing.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.play(url);
    }

    public static void loadNameplate(SVGAImageView view, String url) {
        showNameplate(view, url);
    }
}
