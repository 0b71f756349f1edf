/*
 * Builds and shows a horizontal action menu in a PopupWindow at a screen coordinate. The caller's
 * PopupListListener first decides whether to show anything and then supplies the items. Each item
 * becomes a white label, with thin dividers between labels, and a tap dismisses the popup before
 * reporting the item's index and key. Each instance holds one popup at a time: showing a new one
 * or calling hidePopupListWindow dismisses the previous window and clears the reference.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fe.promptview.widget.TipMenuItem;

import java.util.List;

/**
 * 长按消息时弹出的横向菜单（撤回、复制、举报…），显示在给定屏幕坐标的上方，上方放不下时显示在下方
 */
public class PopupTipList {

    /**
     * Callback contract. showPopupList gates the popup, getTipMenuList supplies its items, and
     * onPopupListClick receives the tapped item.
     */
    public interface PopupListListener {
        /** 返回 false 时不弹出 */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        /** itemKey 为被点菜单项的 key */
        void onPopupListClick(View contextView, int contextPosition, int position, String itemKey);

        /**
         * Queried once per show, after showPopupList returns true; null or an empty list means no
         * popup.
         */
        List<? extends TipMenuItem> getTipMenuList();
    }

    private final Context context;
    /**
     * The window currently or most recently shown; null after hidePopupListWindow.
     */
    private PopupWindow popupWindow;

    public PopupTipList(Context context) {
        this.context = context;
    }

    /**
     * @param rawX 菜单水平中心的屏幕坐标
     * @param rawY 菜单下边缘的屏幕坐标
     */
    public void showPopupListWindow(final View anchor, int rawX, int rawY, final PopupListListener listener) {
        // The anchor's parent is passed as the adapter view when it is a View, otherwise the
        // anchor itself. contextPosition is always -1 in both callbacks.
        View adapterView = anchor.getParent() instanceof View ? (View) anchor.getParent() : anchor;
        if (listener == null || !listener.showPopupList(adapterView, anchor, -1)) {
            return;
        }
        List<? extends TipMenuItem> items = listener.getTipMenuList();
        if (items == null || items.isEmpty()) {
            return;
        }
        // Dismisses any popup still open from this instance before the new one is built.
        hidePopupListWindow();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(DisplayHelper.dp2px(6));
        content.setBackground(background);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final TipMenuItem item = items.get(i);
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0x66FFFFFF);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                params.topMargin = params.bottomMargin = DisplayHelper.dp2px(10);
                content.addView(divider, params);
            }
            TextView textView = new TextView(context);
            textView.setText(item.getTitle());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setPadding(DisplayHelper.dp2px(14), DisplayHelper.dp2px(9), DisplayHelper.dp2px(14), DisplayHelper.dp2px(9));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupListWindow();
                    // The window is gone before the callback runs. position is the item's index in
                    // the list and the key comes from the item.
                    listener.onPopupListClick(anchor, -1, position, item.getKey());
                }
            });
            content.addView(textView);
        }

        // Measured without constraints because the window is WRAP_CONTENT and its width and height
        // are needed now to place it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // Focusable, with a transparent background and outside touches enabled, so a touch outside
        // the menu or the back key dismisses it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Centred on rawX and clamped to the screen: on a 1080px screen, a 400px menu at rawX 1000
        // starts at x 680 instead of 800.
        int x = Math.max(0, Math.min(rawX - width / 2, DisplayHelper.getWidthPixels() - width));
        // Placed 4dp above rawY. If that would go past the top of the screen, it moves below, to
        // rawY plus the anchor's height plus 4dp.
        int y = rawY - height - DisplayHelper.dp2px(4);
        if (y < 0) {
            y = rawY + anchor.getHeight() + DisplayHelper.dp2px(4);
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void hidePopupListWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
