package com.app.activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list fragment that hears when its list stops scrolling, and that can receive its activity's
 * results when it registers with a SimpleCoreActivity.
 */
public class ScrollListenerFragment extends BaseFragment {

    protected RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollIdle();
            }
        }
    };

    protected void onScrollIdle() {
    }

    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }
}
