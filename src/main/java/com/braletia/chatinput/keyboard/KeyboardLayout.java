/*
 * Detects the soft keyboard after each global layout pass by measuring how much of the root view's
 * bottom lies below the window's visible frame. The listener is registered while the view is
 * attached and removed on detach. Only changes between shown and hidden reach the
 * KeyboardListener, together with the last measured keyboard height.
 */
package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘的显示和隐藏: 每次窗口布局后比较窗口可见区域和根视图高度, 底部被遮住超过
 * 根视图高度的四分之一就算键盘显示. 状态变化时通知 KeyboardListener.
 */
public class KeyboardLayout extends FrameLayout {

    private KeyboardListener keyboardListener;
    private boolean keyboardShowing = false;
    /**
     * Last covered height measured while the keyboard was shown. It is kept when the keyboard
     * hides, so the hide notice reports the previous height.
     */
    private int keyboardHeight = 0;
    private final Rect visibleRect = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = getRootView();
            root.getWindowVisibleDisplayFrame(visibleRect);
            int rootHeight = root.getHeight();
            // Example: a root height of 2000 with a visible bottom of 1200 gives 800 covered. That
            // is above 2000 / 4 = 500, so the keyboard counts as shown, with a height of 800.
            int covered = rootHeight - visibleRect.bottom;
            // A zero root height, as before the first layout, never counts as showing.
            boolean showing = rootHeight > 0 && covered > rootHeight / 4;
            if (showing) {
                // Updated on every layout while shown, even without a state change, but such
                // height changes alone are not reported.
                keyboardHeight = covered;
            }
            if (showing != keyboardShowing) {
                keyboardShowing = showing;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(showing, keyboardHeight);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops a detached view from receiving layout callbacks through
        // the observer.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public interface KeyboardListener {
        /**
         * @param isShowing      键盘是否显示
         * @param keyboardHeight 键盘高度 (px)
         */
        void onKeyboardStateChanged(boolean isShowing, int keyboardHeight);
    }
}
