/*
 * Turns a list of menu items into grid cells, each an icon above a label, and turns a tap on a
 * cell into a call that carries that item's type string. A null list becomes an empty one, so the
 * grid shows nothing. Cells are built in code and reused by child position: the icon is child 0
 * and the label child 1, and getView relies on that order when it rebinds a recycled cell.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletia.chatinput.model.KeyboardMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘更多面板 (GridView) 的适配器: 每项一个图标和名称, 点击时把该项的 type 交给监听.
 */
public class KeyboardMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<KeyboardMenuItem> items;
    private OnMenuItemClickListener onMenuItemClickListener;

    public KeyboardMenuAdapter(Context context, List<KeyboardMenuItem> items) {
        this.context = context;
        // A null list is replaced so that getCount and getItem never see null.
        this.items = items != null ? items : new ArrayList<KeyboardMenuItem>();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return onMenuItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public KeyboardMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view came from this adapter and is therefore a
        // LinearLayout.
        LinearLayout itemView = (LinearLayout) convertView;
        if (itemView == null) {
            itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            int pad = dp(8);
            itemView.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(context);
            itemView.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setGravity(Gravity.CENTER);
            itemView.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final KeyboardMenuItem item = items.get(position);
        // Child 0 is the icon and child 1 the label, matching the order in which they were added
        // above.
        ImageView icon = (ImageView) itemView.getChildAt(0);
        // A zero resource id clears the icon, so a recycled cell does not keep the previous item's
        // image.
        if (item.getIconResId() != 0) {
            icon.setImageResource(item.getIconResId());
        } else {
            icon.setImageDrawable(null);
        }
        ((TextView) itemView.getChildAt(1)).setText(item.getName());
        // A new listener is set on every bind so that the captured item matches the current
        // position. The listener field is read at tap time, so a later setOnMenuItemClickListener
        // also applies to cells already on screen.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(item.getType());
                }
            }
        });
        return itemView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 48 dp at density 1.5 gives 72.5, truncated to 72.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String type);
    }
}
