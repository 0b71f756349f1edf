/*
 * A LinearLayoutManager whose vertical scrolling can be switched off and on at run time; the flag
 * is checked on every canScrollVertically call.
 */
package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可以暂时禁止竖向滚动的 LinearLayoutManager.
 */
public class ScrollLayoutManager extends LinearLayoutManager {

    private boolean canScroll = true;

    public ScrollLayoutManager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and a vertical base orientation are required; horizontal scrolling is
        // unaffected.
        return canScroll && super.canScrollVertically();
    }
}
