// Stand-in for outside code: qqtheme AndroidPicker. Own code, not the library's.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the qqtheme AndroidPicker library's {@code picker.SinglePicker} (not served): picks
 * one item of a list on a {@link WheelView}, in a plain dialog at the bottom of the screen with a
 * cancel button, a title and a submit button. Submit reports the selected index and item.
 */
public class SinglePicker<T> {

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;

    private CharSequence cancelText = "Cancel";
    private int cancelTextColor = Color.BLACK;
    private int cancelTextSize = 15;
    private boolean cancelVisible = true;
    private CharSequence titleText = "";
    private int titleTextColor = Color.BLACK;
    private int titleTextSize = 15;
    private CharSequence submitText = "OK";
    private int submitTextColor = Color.BLACK;
    private int submitTextSize = 15;
    private int textColor = Color.BLACK;
    private int textSize = 16;
    private float lineSpaceMultiplier = 2f;
    private boolean topLineVisible = true;
    private int topLineColor = 0xFFDDDDDD;
    private WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    public void setCancelText(CharSequence text) {
        this.cancelText = text;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setCancelTextSize(int sizeSp) {
        this.cancelTextSize = sizeSp;
    }

    public void setCancelVisible(boolean visible) {
        this.cancelVisible = visible;
    }

    public void setTitleText(CharSequence text) {
        this.titleText = text;
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
    }

    public void setTitleTextSize(int sizeSp) {
        this.titleTextSize = sizeSp;
    }

    public void setSubmitText(CharSequence text) {
        this.submitText = text;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setSubmitTextSize(int sizeSp) {
        this.submitTextSize = sizeSp;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(int sizeSp) {
        this.textSize = sizeSp;
    }

    /** Row height as a multiple of the text size. */
    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
    }

    public void setTopLineVisible(boolean visible) {
        this.topLineVisible = visible;
    }

    public void setTopLineColor(int color) {
        this.topLineColor = color;
    }

    public void setDividerColor(int color) {
        dividerConfig.setColor(color);
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        if (config != null) {
            this.dividerConfig = config;
        }
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        TextView cancel = text(cancelText, cancelTextColor, cancelTextSize);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setVisibility(cancelVisible ? View.VISIBLE : View.INVISIBLE);
        TextView title = text(titleText, titleTextColor, titleTextSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(submitText, submitTextColor, submitTextSize);
        submit.setPadding(pad, pad, pad, pad);
        header.addView(cancel);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(submit);
        root.addView(header);

        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        final WheelView wheel = new WheelView(activity);
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            labels.add(String.valueOf(item));
        }
        wheel.setItems(labels);
        wheel.setSelectedIndex(selectedIndex);
        wheel.setTextStyle(textColor, textSize);
        wheel.setDividerConfig(dividerConfig);
        int rowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textSize * lineSpaceMultiplier, activity.getResources().getDisplayMetrics()));
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * 3));

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (onItemPickListener != null && !items.isEmpty()) {
                int index = wheel.getSelectedIndex();
                onItemPickListener.onItemPicked(index, items.get(index));
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView text(CharSequence value, int color, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
