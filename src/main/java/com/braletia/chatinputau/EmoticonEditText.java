/*
 * Subclasses the chatinput package's emoticon edit text. It adds deleteEmoticon as another name
 * for backspace, and a listener interface that extends LayoutCompleteListener without adding
 * methods.
 */
package com.braletia.chatinputau;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 能插入表情的输入框 (同 com.braletia.chatinput.EmoticonEditText), deleteEmoticon 删除光标前的
 * 一个字符或表情.
 */
public class EmoticonEditText extends com.braletia.chatinput.EmoticonEditText {

    public EmoticonEditText(Context context) {
        super(context);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void deleteEmoticon() {
        backspace();
    }

    public interface OnLayoutCompleteListener extends LayoutCompleteListener {
    }
}
