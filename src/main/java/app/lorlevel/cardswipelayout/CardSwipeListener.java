/*
 * Events CardSwipeCallback sends: progress while swiping, a card settling back, a finished swipe
 * with its item, and a request for more items.
 */
package app.lorlevel.cardswipelayout;

import androidx.recyclerview.widget.RecyclerView;

public interface CardSwipeListener<T> {
    //滑动中，dx 为滑动距离除以滑动阈值距离，hDir 为滑动的方向
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, int hDir);

    //卡片回到原位时回调
    void onItemReset(RecyclerView.ViewHolder viewHolder, T t);

    //滑动结束方向
    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int dir);

    void onLoadMore();
}
