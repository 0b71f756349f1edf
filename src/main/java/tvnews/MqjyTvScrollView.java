/*
 * RecyclerView that steps through items one at a time under program control, as a ticker.
 * scrollToNext smooth-scrolls to the item after the current position, at a speed set by the shared
 * scrollSpeed when SmoothScrollLayoutManager is the layout manager. When scrolling goes idle, the
 * first visible item becomes the current position and the callback hears which item was selected
 * and which was left. Touch input cannot drag the list: moves are swallowed and only near-still
 * taps reach the items. scrollToFirst and scrollToNext post their work to a Handler, so they run
 * later on that handler's thread.
 */
package tvnews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class MqjyTvScrollView extends RecyclerView {

    /**
     * Static, so it is shared by every instance; it scales milliseconds per pixel, so larger
     * values scroll more slowly.
     */
    public static float scrollSpeed = 2f;

    private Handler handler = new Handler();
    private ScrollCallback callBack;
    /**
     * Set when scrolling goes idle and by scrollToFirst; scrollToNext and refreshNext read it.
     */
    private int position; // 当前显示的位置
    /**
     * Cleared whenever a page is selected; otherwise changed only through setStoped.
     */
    private boolean stoped; // 是否暂停

    private int downY;
    private int downX;

    public interface ScrollCallback {

        void onPageSelected(RecyclerView view, int position);

        void onPageDeselected(RecyclerView view, int position);
    }

    public MqjyTvScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    public MqjyTvScrollView(Context context) {
        this(context, null);
    }

    public MqjyTvScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    /**
     * 按 scrollSpeed 控制平滑滚动速度的 LayoutManager
     */
    public static class SmoothScrollLayoutManager extends LinearLayoutManager {

        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }


        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(
                    recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // LinearSmoothScroller reads this as milliseconds per pixel; e.g. scrollSpeed
                    // 2 on a density-2 screen gives 1 ms per pixel, so a 300-pixel step takes
                    // about 300 ms.
                    return scrollSpeed / displayMetrics.density;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    private void initScrollListener() {
        // setOnScrollListener fills the single listener slot, replacing any earlier listener set
        // the same way.
        setOnScrollListener(scrollListener);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滑动停止
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;
                // The first visible item counts as the page just reached; e.g. after moving from 3
                // to 4, item 4 is selected and 3 deselected. At item 0 the deselected position is
                // -1, so callbacks must accept it.
                int targetPosition = layoutManager.findFirstVisibleItemPosition();
                position = targetPosition;
                if (callBack != null) {
                    stoped = false;
                    callBack.onPageSelected(recyclerView, targetPosition);
                    callBack.onPageDeselected(recyclerView, targetPosition - 1);
                }
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked() & ev.ACTION_MASK;
        final float upx = ev.getX();
        final float upy = ev.getY();
        // Distances are measured from the coordinates saved on the last ACTION_DOWN.
        final float dx = Math.abs(upx - downX);
        final float dy = Math.abs(upy - downY);
        final float threshold = 3;
        // While a programmatic scroll is settling, every event is consumed so touches cannot
        // interrupt it.
        if (this.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING)
            return true;
        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            return super.dispatchTouchEvent(ev);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Move events never reach the RecyclerView or its children, so the user cannot drag
            // the list.
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A release within 3 pixels on both axes counts as a tap and is passed on; e.g. down
            // at (10,10) and up at (12,11) gives dx 2 and dy 1, so it passes.
            if (dx < threshold && dy < threshold) {
                return super.dispatchTouchEvent(ev);
            } else {
                // A larger movement is swallowed, and the pressed state set on ACTION_DOWN is
                // cleared so no highlight stays on.
                setPressed(false);
                invalidate();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCallBack(ScrollCallback callBack) {
        this.callBack = callBack;
    }

    // 重置到第一个并通知回调
    public void scrollToFirst() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                position = 0;
                scrollToPosition(0);
                // position has just been set to 0, so this only checks that the adapter has items;
                // getAdapter must not return null here.
                if (position >= 0 && position < getAdapter().getItemCount()) {
                    if (callBack != null) {
                        stoped = false;
                        callBack.onPageSelected(MqjyTvScrollView.this, 0);
                    }
                }
            }
        });
    }

    // 滚动到下一个
    public void scrollToNext() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int nextPosition = position + 1;
                // Stops at the last item and does not wrap to the first.
                if (nextPosition < 0 || nextPosition >= getAdapter().getItemCount()) return;
                // Items after the current one are rebound before the scroll brings the next one
                // into view.
                refreshNext();
                smoothScrollToPosition(nextPosition);
            }
        });
    }

    public boolean isStoped() {
        return stoped;
    }

    public void setStoped(boolean stoped) {
        this.stoped = stoped;
    }

    // 刷新当前位置之后的条目
    public void refreshNext() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            if (position + 1 < adapter.getItemCount()) {
                // Rebinds from the item after the current position onward; nothing happens when
                // the current item is the last.
                adapter.notifyItemRangeChanged(position + 1, adapter.getItemCount());
            }
        }
    }
}
