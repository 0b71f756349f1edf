/*
 * A message list that tells one optional listener when a vertical scroll reaches the top or bottom
 * edge.
 */
package m.q.j.y.groupchat.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 群聊的消息列表：滚到顶部或底部时告诉监听者。
 */
public class MQJYGroupRecyclerView extends RecyclerView {

    public interface OnEventListener {
        /** reachedBottom 为 true 表示到了底部，false 表示到了顶部 */
        void onEdgeReached(boolean reachedBottom);
    }

    private OnEventListener eventListener;

    public MQJYGroupRecyclerView(Context context) {
        super(context);
    }

    public MQJYGroupRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYGroupRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // No vertical movement, such as a purely horizontal scroll, reports nothing, and neither
        // does having no listener.
        if (eventListener == null || dy == 0) {
            return;
        }
        // The edge is reported only in the direction of travel. Moving down (dy > 0) with no room
        // left below means bottom; moving up with no room above means top.
        if (dy > 0 && !canScrollVertically(1)) {
            eventListener.onEdgeReached(true);
        } else if (dy < 0 && !canScrollVertically(-1)) {
            eventListener.onEdgeReached(false);
        }
    }
}
