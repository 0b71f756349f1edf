/*
 * Gives the ItemTouchHelper its swipe behaviour for the card stack. It allows only horizontal
 * swipes, and while a card moves it tilts that card and grows the cards below it. On a completed
 * swipe it moves the item from its position to the end of the shared list, so the stack cycles,
 * and then tells the adapter to refresh, which makes the layout rebuild. An optional
 * CardSwipeListener receives progress, reset, swipe and load-more events.
 */
package app.lorlevel.cardswipelayout;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardSwipeCallback<T> extends ItemTouchHelper.Callback {

    private List<T> items;
    private final RecyclerView.Adapter adapter;
    private CardSwipeListener<T> listener;

    public CardSwipeCallback(RecyclerView.Adapter adapter, List<T> items) {
        this.adapter = requireNonNull(adapter);
        this.items = requireNonNull(items);
    }

    private <T> T requireNonNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }

    public void setListener(CardSwipeListener<T> listener) {
        this.listener = listener;
    }

    /*returns the direction of movement flags for the given ViewHolder*/
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Left and right swipes are allowed only when the list uses CardLayoutManager; otherwise
        // no direction is allowed, and drag flags are always 0.
        int left = 0;
        int right = 0;
        if (recyclerView.getLayoutManager() instanceof CardLayoutManager) {
            left = ItemTouchHelper.LEFT;
            right = ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(0, left | right);
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        viewHolder.itemView.setOnTouchListener(null);
        int layoutPosition = viewHolder.getLayoutPosition();
        // The swiped item is taken from its layout position and appended, so the list keeps its
        // size and the card goes to the back of the stack; notifyDataSetChanged then re-lays out
        // every card.
        T t = items.remove(layoutPosition);
        items.add(t);
        adapter.notifyDataSetChanged();
        // A swipe direction of 4 is reported to the listener as 1, and any other direction as 4.
        int state = 4;
        if (i == 4) {
            state = 1;
        }
        if (listener != null) {
            listener.onSwiped(viewHolder, t, state);
        }
        // A swipe neither adds nor removes items, so onLoadMore fires after every swipe while the
        // adapter holds fewer than five items.
        if (adapter.getItemCount() < 5 && listener != null) {
            listener.onLoadMore();
        }
    }

    //  swipe move 控制动画
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        if (Math.abs(dX) > 50) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                float threshold = swipeThreshold(recyclerView, viewHolder);
                // drag is the offset as a fraction of the swipe threshold, clamped to -1..1. With
                // a 1080 px list and the default 0.5 threshold, a dX of 270 gives 0.5 and a 7.5
                // degree tilt.
                float drag = dX / threshold;
                if (drag > 1) {
                    drag = 1;
                } else if (drag < -1) {
                    drag = -1;
                }
                itemView.setRotation(15 * drag);
                final int childCount = recyclerView.getChildCount();
                // Under CardLayoutManager's add order the last child is the top card being swiped.
                // When four are attached, child 0 is the extra bottom card, and it is left as is.
                if (childCount > 3) {
                    for (int i = 1; i < childCount - 1; i++) {
                        View view = recyclerView.getChildAt(i);
                        // p is a card's depth below the top, and as |drag| nears 1 the card takes
                        // the scale and offset of one level up. For example, p 2 at drag 0.5 gets
                        // scale 0.85 and an offset of 1.5 * height / 14.
                        float p = childCount - i - 1;
                        float percent = 1 - p * 0.1f;
                        view.setScaleX(percent + 0.1f * Math.abs(drag));
                        view.setScaleY(percent + 0.1f * Math.abs(drag));
                        view.setTranslationY((p - Math.abs(drag)) * itemView.getMeasuredHeight() / 14);
                    }
                } else {
                    for (int i = 0; i < childCount - 1; i++) {
                        View view = recyclerView.getChildAt(i);
                        float p = childCount - i - 1;
                        float percent = 1 - p * 0.1f;
                        view.setScaleX(percent + 0.1f * Math.abs(drag));
                        view.setScaleY(percent + 0.1f * Math.abs(drag));
                        view.setTranslationY((p - Math.abs(drag)) * itemView.getMeasuredHeight() / 14);
                    }
                }
                if (listener != null) {
                    if (drag != 0) {
                        listener.onSwiping(viewHolder, drag, drag < 0 ? 4 : 8);
                    } else {
                        listener.onSwiping(viewHolder, drag, 1);
                    }
                }
            }
        } else {//水平滑动距离未超过 50
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG || actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                //拖拽或滑动中
            } else {
                //非拖拽、非滑动状态
                if (listener != null) {
                    // Once the card is neither dragged nor swiped and is within 50 px of rest, the
                    // listener is told which item has settled back.
                    int layoutPosition = viewHolder.getLayoutPosition();
                    T t = items.get(layoutPosition);
                    listener.onItemReset(viewHolder, t);
                }
            }

        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Clears the tilt set while drawing, so a recycled view does not keep it.
        viewHolder.itemView.setRotation(0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    private float swipeThreshold(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }
}
