/*
 * Abstract base for content that a guide shows next to a target. It carries a gravity and an
 * offset; subclasses override showAt to use them, and the default showAt does nothing.
 */
package com.app.views.guideview;

import android.view.View;
import android.view.ViewGroup;

public abstract class GuideStyle {
    protected int gravity;
    protected int offset; /** 如果用户需要修改这个值的话，要在showAt前 */
    protected View view;

    public void showAt(ViewInfo viewInfo, ViewGroup parent) {}

    public GuideStyle(int gravity) {
        this(gravity, 0);
    }

    public GuideStyle(int gravity, int offset) {
        this.offset = offset;
        this.gravity = gravity;
    }

    /**
     * The amount is added to the current offset, so calling this twice adds up both amounts.
     */
    public void addOffset(int offset) {
        this.offset += offset;
    }
}
