package com.app.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;

/**
 * The base of a screen of full-page videos: a vertical list that snaps one page at a time, and
 * one player that the subclass moves into the page that shows. initPager builds the list, the
 * player and its controller, then asks the subclass for the adapter (initAdapter); each page that
 * settles is handed to onPageSelected.
 */
public class VideoViewWidget extends BaseWidget {

    /** The page list. */
    protected RecyclerView viewPager;
    /** The same list, whose children are the page views now laid out. */
    protected RecyclerView viewPagerImpl;
    protected MyVideoView videoView;
    protected StandardVideoController controller;
    protected PreloadManager preloadManager;
    /** The page shown last, or -1 before the first. */
    protected int currentPosition = -1;

    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private TextView emptyView;

    public VideoViewWidget(Context context) {
        super(context);
    }

    public VideoViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Builds the page list of count pages (the adapter's) and shows the page at startPosition. */
    protected void initPager(int startPosition, int count) {
        videoView = new MyVideoView(getContext());
        videoView.setLooping(true);
        controller = new StandardVideoController(getContext());
        videoView.setVideoController(controller);
        preloadManager = new PreloadManager();

        viewPager = new RecyclerView(getContext());
        viewPagerImpl = viewPager;
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        viewPager.setLayoutManager(layoutManager);
        viewPager.setItemViewCacheSize(getOffscreenPageLimit());
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(viewPager);
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                View page = snapHelper.findSnapView(layoutManager);
                if (page == null) {
                    return;
                }
                int position = layoutManager.getPosition(page);
                if (position != currentPosition) {
                    onPageSelected(position);
                }
            }
        });
        addView(viewPager, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initAdapter();
        scrollToPage(startPosition);
    }

    /** Sets the adapter on viewPager. */
    protected void initAdapter() {
    }

    /** The page at position shows; subclasses play its video. */
    protected void onPageSelected(int position) {
        currentPosition = position;
    }

    /** Shows the page at position, at once, and hands it to onPageSelected once it is laid out. */
    public void scrollToPage(final int position) {
        if (viewPager == null) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, 0);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onPageSelected(position);
            }
        });
        viewPager.requestLayout();
    }

    /** How many pages on each side of the shown one are kept ready. */
    public int getOffscreenPageLimit() {
        return 1;
    }

    public void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Tells that there is no page to show. */
    public void showEmpty() {
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setText("暂无数据");
            emptyView.setTextColor(Color.GRAY);
            emptyView.setTextSize(15);
            emptyView.setGravity(Gravity.CENTER);
            addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }
}
