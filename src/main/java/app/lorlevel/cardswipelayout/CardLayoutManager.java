/*
 * Lays out the adapter's items as a centred card stack with item 0 on top and at most four cards
 * attached. Each lower card is shrunk by a tenth and pushed down by a fourteenth of its measured
 * height per level. Only the top card gets a touch listener, which hands a press to the
 * ItemTouchHelper so that the helper's callback runs the swipe. Each layout pass scraps and
 * re-adds every view.
 */
package app.lorlevel.cardswipelayout;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
        this.recyclerView = requireNonNull(recyclerView);
        this.touchHelper = requireNonNull(touchHelper);
    }

    private <T> T requireNonNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With more than three items, four cards are attached: three visible levels plus one extra
        // card that gets the same scale and offset as the third, so it sits directly behind it.
        int max_count = 3;
        // Detaching all views first lets each pass rebuild the whole stack from the recycler
        // instead of adding views on top of the previous ones.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        // item 数量超过 max_count 时，只布局前 max_count + 1 个
        if (itemCount > max_count) {
            // Adding from the deepest position up to 0 makes item 0 the last child added, so it is
            // drawn above the rest.
            for (int position = max_count; position >= 0; position--) {
                final View view = recycler.getViewForPosition(position);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                layoutDecoratedWithMargins(view,
                        widthSpace / 2,
                        heightSpace / 2,
                        widthSpace / 2 + getDecoratedMeasuredWidth(view),
                        heightSpace / 2 + getDecoratedMeasuredHeight(view));
                if (position == max_count) {
                    // For the extra card p is 2, which gives scale 0.8 and an offset of 2 * height
                    // / 14 (for example 100 px for a 700 px tall card), the same as position 2.
                    int p = position - 1;
                    float percent = 1 - (float) p * 0.1f;
                    view.setScaleX(percent);
                    view.setScaleY(percent);
                    view.setTranslationY( p * view.getMeasuredHeight() / 14);
                } else {
                    if (position > 0) {
                        // Position 1 gets scale 0.9 and an offset of height / 14; position 2 gets
                        // 0.8 and 2 * height / 14. The offset uses integer division, so a 700 px
                        // card yields 50 px and 100 px.
                        float percent = 1 - (float) position * 0.1f;
                        view.setScaleX(percent);
                        view.setScaleY(percent);
                        view.setTranslationY( view.getMeasuredHeight() * position / 14);
                    } else if (position == 0) {
                        // Only the top card gets this listener.
                        view.setOnTouchListener(touchListener);
                    }
                }
            }
        } else { //itemCount <= max_count
            for (int position = itemCount - 1; position >= 0; position--) {
                final View view = recycler.getViewForPosition(position);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                layoutDecoratedWithMargins(view,
                        widthSpace / 2,
                        heightSpace / 2,
                        widthSpace / 2 + getDecoratedMeasuredWidth(view),
                        heightSpace / 2 + getDecoratedMeasuredHeight(view));
                if (position > 0) {
                    float percent = 1 - (float) position * 0.1f;
                    view.setScaleX(percent);
                    view.setScaleY(percent);
                    view.setTranslationY( view.getMeasuredHeight() * position / 14);
                } else if (position == 0) {
                    view.setOnTouchListener(touchListener);
                }
            }
        }

    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
            // A press on the top card asks the helper to start a swipe at once; returning false
            // leaves the event unconsumed.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                touchHelper.startSwipe(viewHolder);
            }
            return false;
        }
    };

}
