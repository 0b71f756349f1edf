/*
 * Builds a bottom menu entirely in code: a card with a row for each item and a divider between
 * rows, inside a scroll view padded by 10 dp. DialogViews.setupWindow places it at the bottom of
 * the screen, and a touch outside cancels it. Each row works out its colour, adds the tip as a
 * smaller span and sets the icon. The listener is read only when a row is tapped, so it may be set
 * at any time before then.
 */
package com.app.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.menu.DialogItem;

import java.util.List;

/**
 * A menu sliding up from the bottom: one row per item (its icon, title in the item's colour and
 * subtitle). A tap closes the menu and tells the listener the row's index and item.
 */
public class ActionDialog extends BaseDialog {

    /**
     * Receives the tapped row's index and its item.
     */
    public interface ActionListener {
        void onItemClick(int position, DialogItem item);
    }

    /**
     * Null means a tap only closes the menu.
     */
    private ActionListener listener;

    public ActionDialog(Context context, List<DialogItem> items) {
        this(context, items, 0, null);
    }

    /** target is what the menu is about; the dialog itself does not need it. */
    public ActionDialog(Context context, List<DialogItem> items, int themeResId, Object target) {
        super(context, themeResId);
        LinearLayout card = DialogViews.card(context);
        // A null list leaves the card empty.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // A divider goes before every row but the first, so three items give two dividers.
                if (i > 0) {
                    card.addView(DialogViews.line(context, true));
                }
                card.addView(row(context, i, items.get(i)));
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(card);
        int margin = DialogViews.dp(context, 10);
        scroll.setPadding(margin, margin, margin, margin);
        // Lets the card draw into the 10 dp padding instead of being clipped at it.
        scroll.setClipToPadding(false);
        DialogViews.setupWindow(this, scroll, 0, Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    private TextView row(Context context, final int position, final DialogItem item) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setMinHeight(DialogViews.dp(context, 50));
        row.setTextSize(16);
        int color = DialogViews.TITLE_COLOR;
        // A colour resource above 0 replaces the default title colour, and 0 keeps the default.
        if (item.getTextColorRes() > 0) {
            color = context.getResources().getColor(item.getTextColorRes());
        }
        row.setTextColor(color);
        // A null title shows as empty.
        SpannableStringBuilder text = new SpannableStringBuilder(item.getTitle() == null ? "" : item.getTitle());
        if (!TextUtils.isEmpty(item.getTip())) {
            // The tip follows the title directly, at 13 dp in the cancel colour: title "Delete"
            // with tip "(2)" reads "Delete(2)".
            int start = text.length();
            text.append(item.getTip());
            text.setSpan(new AbsoluteSizeSpan(13, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(DialogViews.CANCEL_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        row.setText(text);
        if (item.getIconRes() > 0) {
            // The icon sits to the left of the text.
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            row.setCompoundDrawablePadding(DialogViews.dp(context, 6));
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the listener runs, so it is gone even if the listener
                // throws.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
        return row;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setListener(ActionListener listener) {
        // Same as setActionListener.
        setActionListener(listener);
    }
}
