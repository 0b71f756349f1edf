/*
 * Draws one-pixel separators between RecyclerView items in a colour resolved once, at
 * construction. getItemOffsets reserves a pixel below or to the right of each item, and onDraw
 * paints into that gap. Both use the same isLast test, so the final adapter item gets neither
 * space nor line.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 1px 的分割线，颜色取自 colorRes。orientation 为 1（竖直列表）时画在每项下方，否则画在每项右侧；最后一项不画。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int VERTICAL = 1;

    private final Paint paint = new Paint();
    private final int orientation;
    /**
     * Thickness in pixels, shared by offset and drawing so the painted line exactly fills the
     * reserved gap.
     */
    private final int size = 1;

    public DividerItemDecoration(Context context, int orientation, int colorRes) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            return;
        }
        // Any orientation value other than 1 is treated as horizontal.
        if (orientation == VERTICAL) {
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (orientation == VERTICAL) {
                // The rectangle starts at the child's bottom edge and spans its width, inside the
                // strip reserved by getItemOffsets.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // A view being removed has position NO_POSITION (-1). That position equals itemCount - 1
        // only when the adapter is empty. With no adapter attached, no view counts as last.
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }
}
