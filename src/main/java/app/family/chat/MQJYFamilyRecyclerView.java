/*
 * A swipe-capable recycler view that tracks whether a finger is down and tells one listener when
 * the list is at, or being dragged towards, its bottom. A down event sets the touch flag and only
 * an up or cancel at the bottom clears it, so scroll-driven bottom notices from onScrolled arrive
 * only after the user has let go at the bottom. Releasing at the bottom and dragging upward more
 * than 10 pixels also notify the listener.
 */
package app.family.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.util.MLog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MQJYFamilyRecyclerView extends SwipeRecyclerView {

    /**
     * Set on every ACTION_DOWN and cleared only by an up or cancel at the bottom; while true,
     * onScrolled sends no bottom notice.
     */
    private boolean touchActive;//是否处于触摸状态
    private OnReachBottomListener eventListener;
    private boolean scrolling;
    private boolean atTop;
    /**
     * Y of the last ACTION_DOWN, the baseline for the drag distance measured in ACTION_MOVE.
     */
    private float downY = 0;

    public void setIEventListener(OnReachBottomListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void onScrollStateChanged(int newState) {
        super.onScrollStateChanged(newState);
        // State 0 is RecyclerView's idle state, so any other state counts as scrolling.
        scrolling = newState != 0;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolling = dy != 0;

        // The layout manager must be a LinearLayoutManager or a subclass, or this cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            atTop = layoutManager.findFirstVisibleItemPosition() == 0;
        }

        // Fires on every scroll step that ends at the bottom with no touch active, so the listener
        // can be called several times in a row.
        if (!touchActive && isAtBottom() && this.eventListener != null) {
            this.eventListener.onReachBottom(true);
        }
    }

    /**
     * 手动设置touch状态
     *
     * @param active 是否激活
     */
    public void setTouch(boolean active) {
        // Lets outside code set the flag that gates the bottom notice in onScrolled.
        this.touchActive = active;
    }

    public boolean isAtBottom() {
        // canScrollVertically(1) is false once content cannot move further down, so a list too
        // short to fill the view also counts as at the bottom.
        return !canScrollVertically(1);
    }

    public boolean isTouchActive() {
        return touchActive;
    }

    public interface OnReachBottomListener {
        void onReachBottom(boolean loadMore);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // 去掉底部渐变边
        return 0.0f;
    }

    public MQJYFamilyRecyclerView(Context context) {
        super(context);
    }

    public MQJYFamilyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                //DOWN直接判断touch事件
                touchActive = true;
                MLog.d("morgan", "isScrollBottom ACTION_DOWN" + touchActive);
                performClick();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing away from the bottom leaves the flag set, so a later fling that
                // reaches the bottom does not notify from onScrolled.
                if (isAtBottom()) {
                    touchActive = false;
                }
                performClick();
                MLog.d("morgan", "isScrollBottom ACTION_UP" + touchActive);
                //在底部时通知监听
                if (isAtBottom()) {
                    // Posted to the main thread, as the other calls run there.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (eventListener != null) {
                                eventListener.onReachBottom(true);
                            }
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative value means the finger moved up; for example, down at 500 and move at
                // 480 gives -20, past the -10 threshold, so each such move event notifies.
                float dy = ev.getY() - downY;
                if (dy < -10) {
                    //向上滑动超过10个像素时通知监听
                    if (eventListener != null) {
                        eventListener.onReachBottom(true);
                    }
                }
                break;
            default:
                break;
        }
        // The event is still passed on, so normal scrolling and child clicks go ahead.
        return super.dispatchTouchEvent(ev);
    }
}
