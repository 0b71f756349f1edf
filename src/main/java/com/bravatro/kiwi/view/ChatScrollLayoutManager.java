/*
 * A LinearLayoutManager that forwards each completed layout pass to one optional listener, after
 * the base class has finished its own work. The second listener interface extends the first, so
 * both setters fill the same single field and the later call replaces the earlier.
 */
package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天列表的布局管理器: 每次布局完成后通知监听 (界面据此决定是否滚到最新消息).
 */
public class ChatScrollLayoutManager extends LinearLayoutManager {

    private OnLayoutCompletedListener onLayoutCompletedListener;

    public ChatScrollLayoutManager(Context context) {
        super(context);
    }

    public void setOnLayoutCompletedListener(OnLayoutCompletedListener listener) {
        this.onLayoutCompletedListener = listener;
    }

    /**
     * Accepts the sub-interface and stores it in the same slot as setOnLayoutCompletedListener.
     */
    public void setLayoutCompletedListener(LayoutCompletedListener listener) {
        setOnLayoutCompletedListener(listener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The base class runs first, so the listener sees the finished layout.
        super.onLayoutCompleted(state);
        if (onLayoutCompletedListener != null) {
            onLayoutCompletedListener.onLayoutCompleted(state);
        }
    }

    public interface OnLayoutCompletedListener {
        void onLayoutCompleted(RecyclerView.State state);
    }

    public interface LayoutCompletedListener extends OnLayoutCompletedListener {
    }
}
