/*
 * Subclasses the keyboard-watching layout with no added behaviour, so it can be used under this
 * package name. It detects keyboard changes exactly as its parent does.
 */
package com.braletia.chatinputau.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 软键盘显示/隐藏的监听布局 (同 com.braletia.chatinput.keyboard.KeyboardLayout).
 */
public class KeyboardLayout extends com.braletia.chatinput.keyboard.KeyboardLayout {

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
