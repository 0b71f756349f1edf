/*
 * Inserts emoticons as their code text covered by an ImageSpan, so the stored text stays plain
 * codes while the view shows pictures. insertEmoticon finds the code with a reverse lookup in
 * EmoticonUtil's map and gets the picture from loadDrawable. backspace undoes such an insertion by
 * finding an ImageSpan that ends at the cursor. onLayout passes the finished Layout to an optional
 * listener.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 能插入表情的输入框: 表情以它在表情表里的文字代码 (如 "[微笑]") 写进文本, 并用它的图片显示.
 * 退格时光标前若是表情, 整个表情一起删除. 每次布局完成通知 LayoutCompleteListener.
 */
public class EmoticonEditText extends AppCompatEditText {

    private LayoutCompleteListener layoutCompleteListener;

    public EmoticonEditText(Context context) {
        this(context, null);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutComplete(LayoutCompleteListener listener) {
        this.layoutCompleteListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getLayout can be null before the text is laid out, so the listener only gets a real
        // Layout; it runs on every layout pass, whether or not anything changed.
        if (layoutCompleteListener != null && getLayout() != null) {
            layoutCompleteListener.onLayoutComplete(getLayout());
        }
    }

    /**
     * 在光标处插入表情 (有选中文字时替换选中部分).
     */
    public void insertEmoticon(Emoticon emoticon) {
        Editable text = getText();
        String key = findKey(getContext(), emoticon);
        // An emoticon that is not in the map, by identity, inserts nothing.
        if (text == null || key == null) {
            return;
        }
        SpannableString span = new SpannableString(key);
        // Sized to 1.3 times the text size, so 40 px text gives a 52 px square. If the picture
        // can't be read, the code is still inserted and shows as plain text.
        Drawable drawable = loadDrawable(getContext(), emoticon, (int) (getTextSize() * 1.3f));
        if (drawable != null) {
            span.setSpan(new ImageSpan(drawable), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // With no cursor the selection is -1, so both ends clamp to 0 and the emoticon goes at the
        // start; min and max also cover a selection made backwards.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), span);
    }

    /**
     * 表情在表情表 (EmoticonUtil) 里的文字代码.
     */
    private static String findKey(Context context, Emoticon emoticon) {
        if (emoticon == null) {
            return null;
        }
        for (Map.Entry<String, Emoticon> entry : EmoticonUtil.getEmoticonMap(context.getApplicationContext()).entrySet()) {
            // Compared by identity, so only the very instance held in the map matches, and the
            // first matching entry's key wins.
            if (entry.getValue() == emoticon) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 表情的图片 (assets 下的 image 路径), 缩放为 size x size; 读不到时为 null.
     */
    public static Drawable loadDrawable(Context context, Emoticon emoticon, int size) {
        if (emoticon == null || TextUtils.isEmpty(emoticon.getImage())) {
            return null;
        }
        // try-with-resources closes the asset stream on every path; a missing file throws
        // IOException, which yields null.
        try (InputStream in = context.getAssets().open(emoticon.getImage())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // An ImageSpan draws its drawable at these bounds, so they must be set.
            drawable.setBounds(0, 0, size, size);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 删除光标前的一个字符或一个表情; 有选中文字时删除选中部分.
     */
    public void backspace() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start < 0 || end < 0) {
            return;
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (start == 0) {
            return;
        }
        // One char back, or two when that char ends a surrogate pair, so an emoji outside the BMP
        // goes whole; with the cursor at 5 after a pair at 3..4, it deletes from 3.
        int deleteFrom = Character.isLowSurrogate(text.charAt(start - 1)) && start >= 2 ? start - 2 : start - 1;
        // Any ImageSpan that ends exactly at the cursor widens the deletion back to its start, and
        // min keeps the widest one; a 4-char code at 2..6 with the cursor at 6 deletes 2..6.
        for (ImageSpan span : text.getSpans(start - 1, start, ImageSpan.class)) {
            if (text.getSpanEnd(span) == start) {
                deleteFrom = Math.min(deleteFrom, text.getSpanStart(span));
            }
        }
        text.delete(deleteFrom, start);
    }

    public interface LayoutCompleteListener {
        void onLayoutComplete(Layout layout);
    }
}
