/*
 * Flow layout that places children left to right and wraps to a new row when the next child, plus
 * horizontalSpacing, no longer fits the inner width. onMeasure measures every child, then uses
 * computeWidth and computeHeight to size the container for non-exact specs. onLayout runs
 * layoutChildren, which repeats the same wrap rule to position the children, so the two passes
 * must keep that rule identical. Spacings come from XML attributes and are clamped to at least 0.
 * Children after the first are shifted down by half the gap between their height and the tallest
 * height recorded so far.
 */
package app.person2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.util.MLog;
import com.module.person.R;

/**
 * 自动换行的布局
 */
public class AutoLinearLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Tallest child in the current row during layoutChildren; reset to 0 at each new row.
     */
    private int lineMaxHeight = 0;
    /**
     * Largest row height reached so far. It is only ever raised, never reset, so it carries across
     * rows and across later layout passes.
     */
    private int lineMaxHeight_old = 0;
    private Context context;

    public AutoLinearLayout(Context context) {
        this(context, null);
        // Only this constructor stores context; the other two leave it null.
        this.context = context;
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoLinearLayout);
            horizontalSpacing = typedArray.getDimensionPixelOffset(R.styleable.AutoLinearLayout_horizontalSpacing, 0);
            verticalSpacing = typedArray.getDimensionPixelOffset(R.styleable.AutoLinearLayout_verticalSpacing, 0);
            typedArray.recycle();
            // Negative attribute values are clamped to 0. The setters below store values as given.
            if (horizontalSpacing < 0) {
                horizontalSpacing = 0;
            }
            if (verticalSpacing < 0) {
                verticalSpacing = 0;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int width, height;

        // 测量每个子Item的宽高
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = child.getLayoutParams();
            // Each child's spec comes from the parent spec minus padding, so match_parent children
            // receive the inner size.
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
            child.measure(childWidthSpec, childHeightSpec);
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // For AT_MOST or UNSPECIFIED, the content width is computed and wrapped in a spec with the
        // same mode. An EXACTLY spec passes through unchanged.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = computeWidth(widthSize);
            width = MeasureSpec.makeMeasureSpec(width, widthMode);
        } else {
            width = widthMeasureSpec;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Rows are wrapped against widthSize, the width the parent offered, not the computed
            // width.
            height = computeHeight(widthSize);
            height = MeasureSpec.makeMeasureSpec(height, heightMode);
        } else {
            height = heightMeasureSpec;
        }
        // super.onMeasure sets the measured size from these rebuilt specs.
        super.onMeasure(width, height);
    }

    /**
     * Adds padding, child widths and gaps as if all children sat in one row, and stops at
     * totalWidth. Example: no padding, spacing 10, children 100 and 100, totalWidth 150: the sum
     * is 100, then 210, so it returns 150. With no children it returns just the padding.
     */
    private int computeWidth(int totalWidth) {
        int width = getPaddingLeft() + getPaddingRight();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i > 0) {
                width += horizontalSpacing;
            }
            int measuredWidth = getChildAt(i).getMeasuredWidth();
            width += measuredWidth;
            if (width >= totalWidth) {
                width = totalWidth;
                break;
            }
        }
        return width;
    }

    /**
     * Example: inner width 300, spacing 10, vertical spacing 8, children 100x40, 100x50 and
     * 100x30. The first row leaves 200, then 90. The third child needs 110 > 90, so it wraps: 50 +
     * 8 = 58 is added. The last row adds 30, for a total of 88.
     */
    private int computeHeight(int width) {
        int totalHeight = getPaddingTop() + getPaddingBottom();
        int lineHeight = 0;
        int childCount = getChildCount();
        int usedWidth = width - getPaddingLeft() - getPaddingRight();
        int curIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            // Wrap test: a later child wraps when the remaining width is less than spacing plus
            // its width. A wrap at the first child adds nothing, because lineHeight is still 0.
            if (usedWidth < (i == 0 ? measuredWidth : (horizontalSpacing + measuredWidth))) {
                // 超出最大宽度
                totalHeight += lineHeight;
                if (i > 0) {
                    totalHeight += verticalSpacing;
                }

                usedWidth = width - getPaddingLeft() - getPaddingRight();
                curIndex = 0;
                lineHeight = 0;
            }
            if (curIndex != 0) {
                measuredWidth += horizontalSpacing;
            }
            usedWidth -= measuredWidth;
            lineHeight = Math.max(measuredHeight, lineHeight);
            curIndex++;
        }
        // Adds the last row, which the loop itself never closes.
        totalHeight += lineHeight;
        return totalHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come only from measured sizes; l, t, r and b are not used.
        layoutChildren();
    }

    private void layoutChildren() {
        int count = getChildCount();
        int left = getPaddingLeft(), top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        int usedWidth = width;
        lineMaxHeight = 0;
        MLog.d("AutioLinearLayout", " 初始值 lineMaxHeight: " + lineMaxHeight);
        int curIndex = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            final int childWidth = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // Same wrap rule as computeHeight, so the rows match what was measured.
            if (usedWidth < (i == 0 ? childWidth : (horizontalSpacing + childWidth))) {
                top += lineMaxHeight;
                if (i > 0) {
                    top += verticalSpacing;
                }
                left = getPaddingLeft();
                lineMaxHeight = 0;
                usedWidth = width;
                curIndex = 0;
            }

            if (curIndex != 0) {
                left += horizontalSpacing;
            }

            lineMaxHeight = lineMaxHeight > height ? lineMaxHeight : height;
            // lineMaxHeight_old holds the tallest height seen so far, across all rows and earlier
            // passes, and it is always at least height. Because of that, heightDiff is never
            // negative.
            lineMaxHeight_old = lineMaxHeight > lineMaxHeight_old ? lineMaxHeight : lineMaxHeight_old;
            // 第一个子View不做垂直偏移
            int heightDiff = 0;
            if (i > 0) {
                heightDiff = lineMaxHeight_old - height;
                MLog.d("AutioLinearLayout", "height:" + height + " data:" + heightDiff + "  lineMaxHeight: " + lineMaxHeight +
                        "  lineMaxHeightOld ：" +
                        " " + lineMaxHeight_old);
            }

            // Example: tallest recorded 50 and child 30 gives a diff of 20, so the child is
            // shifted down 10. Integer division means a diff of 21 also shifts by 10.
            child.layout(left, top + (heightDiff / 2), left + childWidth, top + (heightDiff / 2)  + height);

            // Mirrors the width accounting in computeHeight, so both passes break rows at the same
            // children.
            usedWidth -= (curIndex == 0 ? childWidth : (childWidth + horizontalSpacing));

            left += childWidth;
            curIndex++;
        }
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        // Takes effect on the next measure and layout pass.
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

}
