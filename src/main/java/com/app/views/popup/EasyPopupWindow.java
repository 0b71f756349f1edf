/*
 * A PopupWindow that lists PopupItems in a vertical RecyclerView and opens near the last touch on
 * its anchor. The constructor adds a touch listener to the anchor that records the raw ACTION_DOWN
 * position. setItems then inflates and measures the content so its size is known, and show uses
 * that size and the touch point to pick a corner. Call setOnItemClickListener2 first, then
 * setItems, then show or showAt. Tapping a row calls the listener and closes the popup.
 */
package com.app.views.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.base.R;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class EasyPopupWindow extends PopupWindow implements PopupAdapter.OnItemClickListener {

    private Context context;
    /**
     * The screen size in pixels; half its width decides whether the popup opens to the left or
     * right of the touch.
     */
    private Point screenSize;
    private int touchX; //触摸点 x 坐标
    private int touchY; //触摸点 y 坐标
    private View anchor;
    /**
     * A 10dp vertical gap between the touch point and the popup's edge.
     */
    private int margin; //y 方向的边界距离
    private AnsenRelativeLayout contentView;
    private int contentWidth;
    private int contentHeight;

    private int backgroundRes;

    private List<PopupItem> items; //数据

    private PopupItemClickListener itemClickListener; //点击事件监听
    private PopupAdapter adapter;

    public EasyPopupWindow(Context context, View anchor) {
        super(context);
        this.backgroundRes = R.drawable.abc_popup_background_mtrl_mult;
        this.margin = DisplayHelper.dp2px(10);

        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // A non-null background lets taps outside the popup dismiss it on older PopupWindow
        // versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        // This replaces any touch listener the anchor already had.
        anchor.setOnTouchListener(new TouchPositionListener());

        this.context = context;
        this.anchor = anchor;
        this.screenSize = DisplayHelper.getScreenMetrics(context);
        this.items = new ArrayList<>();

    }

    public void setOnItemClickListener2(PopupItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface PopupItemClickListener {
        void onItemClick(View v, int position);
    }


    /**
     * Called by PopupAdapter. dismiss() runs even when no listener is set, so any tap on a row
     * closes the popup.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position);
        }
        dismiss();
    }

    /**
     * @param items <T extends PopupItem>
     */
    public <T extends PopupItem> void setItems(List<T> items) {
        // When the listener is missing, this only prints a stack trace and the items are still
        // applied.
        if (this.itemClickListener == null) {
            try {
                throw new Exception("必须先调用 setOnItemClickListener()方法！对onItemClickListener进行初始化");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The items are copied into this window's own list, which is the same list the adapter is
        // given.
        this.items.clear();
        this.items.addAll(items);
        // The content view and adapter are rebuilt on every call.
        initView();
    }

    private void initView() {
        contentView = (AnsenRelativeLayout) View.inflate(context, R.layout.layout_easy_popup_window, null);
        setContentView(contentView);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PopupAdapter(items, this);
        recyclerView.setAdapter(adapter);
        adapter.refresh();
        //初始化宽高
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let the content take its natural size, and that size becomes the
        // popup's size and drives placement in show().
        contentView.measure(widthSpec, heightSpec);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
        setWidth(contentWidth);
        setHeight(contentHeight);
    }

    /**
     * Replaces the position from the recorded touch, for example when showing the popup from code.
     */
    public void showAt(Point point) {
        touchX = point.x;
        touchY = point.y;
        show();
    }

    public void show() {
        // Calling show() while the popup is already showing does nothing.
        if (this.isShowing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 21) {
            this.setBackgroundDrawable(new BitmapDrawable());
        }
        //左侧
        if (touchX <= screenSize.x / 2) {
            //展示在下面
            if (touchY + contentHeight < screenSize.y) {
                // For example, on a 1080x1920 screen with a touch at (300,1000) and content of
                // 400x600: 300 ≤ 540 and 1000+600 < 1920, so the popup opens at (300,
                // 1000+margin).
                this.setAnimationStyle(R.style.Animation_top_left);
                this.showAtLocation(anchor, Gravity.START | Gravity.TOP, touchX, touchY + margin);
            } else {//展示在上面
                this.setAnimationStyle(R.style.Animation_bottom_left);
                this.showAtLocation(anchor, Gravity.START | Gravity.TOP, touchX, touchY - contentHeight - margin);
            }
        } else {//右侧
            //展示在下面
            if (touchY + contentHeight < screenSize.y) {
                this.setAnimationStyle(R.style.Animation_top_right);
                // Shifting left by contentWidth puts the popup's right edge at the touch point.
                this.showAtLocation(anchor, Gravity.START | Gravity.TOP, touchX - contentWidth, touchY + margin);
            } else {//展示在上面
                this.setAnimationStyle(R.style.Animation_bottom_right);
                // For example, a touch at (900,1500) with content of 400x600 gives 1500+600 ≥
                // 1920, so the popup opens at (500, 1500-600-margin).
                this.showAtLocation(anchor, Gravity.START | Gravity.TOP, touchX - contentWidth, touchY - contentHeight - margin);
            }
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Raw coordinates are screen-based, and show() uses them as offsets for showAtLocation with
     * START|TOP.
     */
    class TouchPositionListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = (int) e.getRawX();
                touchY = (int) e.getRawY();
            }
            // Returning false leaves the event to the anchor, so its own click handling still
            // runs.
            return false;
        }
    }

}
