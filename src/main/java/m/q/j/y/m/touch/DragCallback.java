/*
 * ItemTouchHelper callback that allows drag reordering but not swiping. Cells whose view type
 * equals AlbumAdapter.TYPE_ADD cannot move, and a move only proceeds between cells of the same
 * type, passing both positions to an adapter that implements OnItemMoveListener. Holders
 * implementing DragStateHolder are notified when a drag starts and ends. Long-press drag is off
 * here, and subclasses turn it on.
 */
package m.q.j.y.m.touch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import m.q.j.y.m.album.AlbumAdapter;

public class DragCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // TYPE_ADD cells get neither drag nor swipe flags, so the add slot stays in place.
        if (viewHolder.getItemViewType() == AlbumAdapter.TYPE_ADD) {
            return makeMovementFlags(0, 0);
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final int dragFlags;
        // Grid layouts drag in four directions; any other layout manager drags only vertically.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            //网格布局，支持四个方向拖动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            //线性布局，只支持垂直拖动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        //侧滑等不处理
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        //不处理
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Refusing moves across types also stops photos from being dropped onto the add slot.
        if (source.getItemViewType() != target.getItemViewType()) {
            //不同类型的Item不允许拖动
            return false;
        }
        //得到两个Item的position
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returns true even when the adapter lacks the listener, so the drag continues without any
        // data change.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //不是静止状态，说明被拖动了
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateHolder) {
                ((DragStateHolder) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    /**
     * Called when the item is released; DragStateHolder holders get onItemClear to pair with
     * onItemSelected.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        //已经拖动完成，并且松开了手指
        if (viewHolder instanceof DragStateHolder) {
            ((DragStateHolder) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }


    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off by default; MqjyMyAlbumWidget overrides it to return true.
        return false;
    }

}
