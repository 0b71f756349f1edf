/*
 * Colors an "@nickname" run of editor text and carries the mentioned user's id; MentionSpanHelper
 * builds the shown text from getText and later compares the editor text against it.
 */
package com.bravatro.kiwi.mention;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 输入框里的 "@昵称": 用给定颜色显示, 并记着被 @ 的用户 id.
 */
public class MentionSpan extends ForegroundColorSpan {

    private static final int DEFAULT_COLOR = 0xFF1AD7FF;

    private final String userId;
    private final String nickname;

    public MentionSpan(String userId, String nickname, String color) {
        super(parseColor(color));
        this.userId = userId;
        this.nickname = nickname;
    }

    /**
     * An empty or null color, or any string Color.parseColor rejects, such as "abc", falls back to
     * DEFAULT_COLOR; "#FF0000" gives opaque red.
     */
    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return DEFAULT_COLOR;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return DEFAULT_COLOR;
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 显示的文字, 如 "@小明".
     */
    String getText() {
        return "@" + nickname;
    }
}
