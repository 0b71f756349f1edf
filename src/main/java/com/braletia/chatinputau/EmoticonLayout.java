/*
 * Subclasses the emoticon panel with no change in behaviour and adds a Callback interface whose
 * click methods are routed from EmoticonCallback.
 */
package com.braletia.chatinputau;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.protocol.bean.Emoticon;

/**
 * 表情面板 (同 com.braletia.chatinput.EmoticonLayout), 回调为 Callback.
 */
public class EmoticonLayout extends com.braletia.chatinput.EmoticonLayout {

    public EmoticonLayout(Context context) {
        super(context);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Implementers supply only onEmoticonClick and onDeleteClick. The default methods route the
     * panel's onEmoticonSelected and onBackspace calls to them, so a Callback can be passed
     * straight to setCallback.
     */
    public interface Callback extends EmoticonCallback {
        void onEmoticonClick(Emoticon emoticon);

        void onDeleteClick();

        @Override
        default void onEmoticonSelected(Emoticon emoticon) {
            onEmoticonClick(emoticon);
        }

        @Override
        default void onBackspace() {
            onDeleteClick();
        }
    }
}
