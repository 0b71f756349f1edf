/*
 * Shows a chat text message with every occurrence of each emoticon-table key replaced by an inline
 * image span, sized from the text size. It also shows or hides a separate noble badge view.
 * setContent builds the spanned text through withEmoticons. It then loads the badge with the
 * view's own ImageLoader, but only when the level is positive and an icon URL is present.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Emoticon;
import com.app.presenter.ImageLoader;
import com.braletia.chatinput.EmoticonEditText;

import java.util.Map;

/**
 * 聊天文字消息: 文字里的表情代码 (表情表的键, 如 "[微笑]") 显示为表情图片; 贵族有聊天气泡
 * 图标时在 nobleView 上显示, 否则隐藏 nobleView.
 */
public class ChatContentView extends AppCompatTextView {

    /**
     * One loader per view, reused for every badge image it displays.
     */
    private final ImageLoader imageLoader = new ImageLoader();

    public ChatContentView(Context context) {
        super(context);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String content, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView nobleView,
                           String nobleIconUrl, boolean selfSend) {
        // Null content becomes empty text, so withEmoticons can call indexOf without a check.
        setText(withEmoticons(content == null ? "" : content, emoticonMap));
        // With no badge view given, only the text is updated.
        if (nobleView != null) {
            if (nobleLevel > 0 && !TextUtils.isEmpty(nobleIconUrl)) {
                nobleView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(nobleIconUrl, nobleView);
            } else {
                nobleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 同 setContent; 对方输入的方式 (inputState) 不影响显示.
     */
    public void setContentWithInputState(String content, Map<String, Emoticon> emoticonMap, int nobleLevel,
                                         ImageView nobleView, String nobleIconUrl, boolean selfSend, int inputState) {
        setContent(content, emoticonMap, nobleLevel, nobleView, nobleIconUrl, selfSend);
    }

    private CharSequence withEmoticons(String content, Map<String, Emoticon> emoticonMap) {
        // Without any '[' in the text, the plain string is returned and no spans are built.
        if (emoticonMap == null || emoticonMap.isEmpty() || content.indexOf('[') < 0) {
            return content;
        }
        SpannableString text = new SpannableString(content);
        // Images are 1.3 times the text size; for example, 14 px text gives 18.2, cast down to 18
        // px.
        int size = (int) (getTextSize() * 1.3f);
        for (Map.Entry<String, Emoticon> entry : emoticonMap.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Each key is searched in the original string, so spans from different keys are placed
            // only by their positions.
            int from = content.indexOf(key);
            while (from >= 0) {
                // A new drawable is loaded for each occurrence; if it is null, the remaining
                // occurrences of this key stay as plain text.
                Drawable drawable = EmoticonEditText.loadDrawable(getContext(), entry.getValue(), size);
                if (drawable == null) {
                    break;
                }
                text.setSpan(new ImageSpan(drawable), from, from + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes just past the matched key, so "[a][a]" yields two spans and
                // overlapping matches are skipped.
                from = content.indexOf(key, from + key.length());
            }
        }
        return text;
    }
}
