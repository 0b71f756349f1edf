/*
 * Static helpers that build the shared dialog parts: dp conversion, a rounded white card, title
 * and message text views, weighted buttons, dividers, a button row, and window setup. Each dialog
 * builds a card, adds views from top to bottom, and then passes the card to setupWindow, which
 * installs it as the dialog's content. Sizes given in dp go through dp; divider thickness is the
 * exception, at one raw pixel.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The parts the app's simple dialogs are built of in code (they have no layouts of their own):
 * a white card, its texts, a two-button row, and the window setup.
 */
final class DialogViews {

    static final int TITLE_COLOR = 0xFF333333;
    static final int TEXT_COLOR = 0xFF666666;
    static final int CANCEL_COLOR = 0xFF999999;
    static final int CONFIRM_COLOR = 0xFF9543FE;
    static final int LINE_COLOR = 0xFFEEEEEE;

    private DialogViews() {
    }

    /**
     * Multiplies by the screen density and truncates toward zero. For example, 50dp at density
     * 2.75 is 137.5, which is returned as 137.
     */
    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A vertical white card with round corners. */
    static LinearLayout card(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 12));
        card.setBackground(background);
        return card;
    }

    static TextView title(Context context) {
        TextView title = new TextView(context);
        title.setTextColor(TITLE_COLOR);
        title.setTextSize(17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        int padding = dp(context, 20);
        // The title has no bottom padding, so it sits directly above the message's own top
        // padding.
        title.setPadding(padding, padding, padding, 0);
        return title;
    }

    static TextView message(Context context) {
        TextView message = new TextView(context);
        message.setTextColor(TEXT_COLOR);
        message.setTextSize(15);
        message.setGravity(Gravity.CENTER);
        message.setLineSpacing(0, 1.2f);
        int padding = dp(context, 20);
        message.setPadding(padding, padding, padding, padding);
        return message;
    }

    static View line(Context context, boolean horizontal) {
        View line = new View(context);
        line.setBackgroundColor(LINE_COLOR);
        // One raw pixel thick at any density, not 1dp. Horizontal lines span the width, and
        // vertical lines span the height of their row.
        line.setLayoutParams(horizontal
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        return line;
    }

    static TextView button(Context context, int color) {
        TextView button = new TextView(context);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes the visible buttons share the row equally, and a lone
        // visible button takes the whole row. The height is fixed at 50dp.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, dp(context, 50), 1));
        return button;
    }

    /** A row of buttons (left to right) under a line, with lines between them. */
    static LinearLayout buttonRow(Context context, TextView... buttons) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Adds only vertical dividers, one before each button after the first, so n buttons give
        // 2n-1 children with dividers at the odd indices. Callers add the horizontal line above
        // the row themselves.
        for (int i = 0; i < buttons.length; i++) {
            if (i > 0) {
                row.addView(line(context, false));
            }
            row.addView(buttons[i]);
        }
        return row;
    }

    /** No title bar, a clear window, the content width given in dp (or the full width). */
    static void setupWindow(Dialog dialog, View content, int widthDp, int gravity) {
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // A transparent window lets the card's rounded corners show instead of the default dialog
        // background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // A widthDp of 0 or less makes the window the full width. Otherwise the width is
        // converted, so 280 at density 3 gives 840 pixels.
        params.width = widthDp > 0 ? dp(dialog.getContext(), widthDp) : WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        window.setAttributes(params);
    }
}
