/*
 * Gives RecyclerView items blank offsets: RecyclerView calls getItemOffsets once per child, and
 * the sides set on outRect become space around that child. Header items are left out of the count,
 * and grid columns share each gap so that every column keeps the same width.
 */
package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的空白。
 * mode 0：竖直列表，每项下方留 space；mode 1：网格，列与列、行与行之间留 space。
 * 开头的 skipCount 项（头部）不留空白；includeEdge 时网格四周也留空白。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int skipCount;
    private final boolean includeEdge;
    private final int mode;

    public SpaceItemDecoration(int space, int skipCount, int mode) {
        this(space, skipCount, false, mode);
    }

    public SpaceItemDecoration(int space, int skipCount, boolean includeEdge, int mode) {
        this.space = space;
        this.skipCount = skipCount;
        this.includeEdge = includeEdge;
        this.mode = mode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions are counted from the first item after the headers, which is 0; headers, and
        // children with no adapter position (-1), come out negative and keep zero offsets.
        int position = parent.getChildAdapterPosition(view) - skipCount;
        if (position < 0) {
            return;
        }
        if (mode == 0) {
            outRect.bottom = space;
            return;
        }
        // Any mode other than 0 takes the grid path; without a GridLayoutManager the list is
        // treated as a single column.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Each column's left and right shares add up so that every inner gap is space and the
            // outer edges get space too: with space 30 and 3 columns the lefts are 30, 20, 10 and
            // the rights 10, 20, 30, so each inner gap is 10 + 20 = 30.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            // Only the first row gets a top offset; every row gets a bottom offset, which then
            // serves as the gap to the next row.
            if (position < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            // Without edges the outer sides stay at 0 and each inner gap is still space: with 30
            // and 3 columns the lefts are 0, 10, 20 and the rights 20, 10, 0.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            // Rows after the first get a top gap, so the top of the grid sits flush.
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
