/*
 * Fills a flow layout from a tag adapter in one pass and reports which position was tapped.
 * setAdapter first removes every existing child, so calling it again rebuilds all tag views. A
 * null adapter leaves the layout empty.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 常用语面板: 用 TagAdapter 的视图按流式排开, 点击一项通知 OnTagClickListener.
 */
public class UsefulExpressionsLayout extends FlowLayout {

    private OnTagClickListener onTagClickListener;

    public UsefulExpressionsLayout(Context context) {
        this(context, null);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Each click listener captures its own position. The listener field is read at tap
            // time, so setOnTagClickListener works whether it is called before or after
            // setAdapter.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, UsefulExpressionsLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
