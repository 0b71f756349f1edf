/*
 * Shows a single-line text box between an optional title and a cancel/confirm row, and passes the
 * box's text to a SearchListener. A text watcher reports every change as onInput. Cancel reports
 * onCancel. Confirm first checks that the text is not blank, then reports onConfirm and onSearch.
 * The dismiss listener reports onDismiss for every close, including closes that follow a button.
 * show empties the box first, so each showing starts blank.
 */
package com.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line input with cancel and confirm buttons (a family name, a family id to look for, a
 * UID). The listener hears the text: onInput while it is typed, onConfirm and onSearch on confirm,
 * onCancel on cancel and onDismiss whenever the dialog closes.
 */
public class CreateFamilyDialog extends BaseDialog {

    /** The listener overrides the events it needs. */
    public interface SearchListener {
        /**
         * Every event carries the box's text exactly as typed, without trimming.
         */
        default void onInput(String text) {
        }

        default void onConfirm(String text) {
        }

        default void onSearch(String text) {
        }

        default void onCancel(String text) {
        }

        default void onDismiss(String text) {
        }
    }

    private final TextView titleView;
    private final EditText input;

    public CreateFamilyDialog(Context context, final SearchListener listener) {
        super(context, 0);
        LinearLayout card = DialogViews.card(context);
        titleView = DialogViews.title(context);
        card.addView(titleView);
        // The title starts hidden; a caller shows it by calling setTitle after construction.
        setTitle("");
        input = new EditText(context);
        input.setSingleLine(true);
        input.setTextSize(15);
        input.setTextColor(DialogViews.TITLE_COLOR);
        input.setHint("请输入");
        GradientDrawable box = new GradientDrawable();
        box.setColor(0xFFF5F5F5);
        box.setCornerRadius(DialogViews.dp(context, 6));
        input.setBackground(box);
        int padding = DialogViews.dp(context, 10);
        input.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DialogViews.dp(context, 20);
        inputParams.setMargins(margin, margin, margin, margin);
        card.addView(input, inputParams);
        // afterTextChanged also fires for changes made in code, so the setText("") in show reports
        // onInput("") each time the dialog is shown.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onInput(s.toString());
                }
            }
        });
        card.addView(DialogViews.line(context, true));
        TextView cancel = DialogViews.button(context, DialogViews.CANCEL_COLOR);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports. getInput can still read the typed text because
                // only show clears the box.
                dismiss();
                if (listener != null) {
                    listener.onCancel(getInput());
                }
            }
        });
        TextView confirm = DialogViews.button(context, DialogViews.CONFIRM_COLOR);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getInput();
                // Blank means empty after trimming. For example, "   " shows a toast and leaves
                // the dialog open, while " ab " passes and is delivered untrimmed as " ab ".
                if (TextUtils.isEmpty(text.trim())) {
                    showToast("请输入内容");
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onConfirm(text);
                    // Both callbacks receive the same text, onConfirm first, so a listener can
                    // override either one.
                    listener.onSearch(text);
                }
            }
        });
        card.addView(DialogViews.buttonRow(context, cancel, confirm));
        DialogViews.setupWindow(this, card, 290, Gravity.CENTER);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    // No flag records how the dialog closed. After a cancel or a confirm, the
                    // listener also hears onDismiss with the same text.
                    listener.onDismiss(getInput());
                }
            }
        });
    }

    /** An empty title hides the title line. */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private String getInput() {
        return input.getText().toString();
    }

    @Override
    public void show() {
        // Clearing here rather than on close lets the button and dismiss callbacks still read the
        // text.
        input.setText("");
        super.show();
    }
}
