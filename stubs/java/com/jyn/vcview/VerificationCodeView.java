// Stand-in for outside code: VerificationCodeView library. Own code, not the library's.
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the {@code com.jyn.vcview.VerificationCodeView} library (not served): a row of
 * one-digit boxes, each an EditText. Typing a digit moves on to the next box, backspace in an
 * empty box goes back one; every change reports the code so far, and filling the last box reports
 * the whole code. The number of boxes comes from the layout attribute {@code vcv_et_number}
 * (default 4).
 */
public class VerificationCodeView extends LinearLayout {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int count = attrs == null ? 4 : attrs.getAttributeIntValue(RES_AUTO, "vcv_et_number", 4);
        for (int i = 0; i < Math.max(1, count); i++) {
            addView(createBox(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    /** Clears every box and puts the cursor in the first. */
    public void setEmpty() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ((EditText) getChildAt(i)).setText("");
        }
        getChildAt(0).requestFocus();
    }

    private EditText createBox(final int index) {
        final EditText box = new EditText(getContext());
        box.setGravity(Gravity.CENTER);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && index < getChildCount() - 1) {
                    getChildAt(index + 1).requestFocus();
                }
                onCodeChanged();
            }
        });
        box.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && box.length() == 0 && index > 0) {
                EditText previous = (EditText) getChildAt(index - 1);
                previous.setText("");
                previous.requestFocus();
                return true;
            }
            return false;
        });
        return box;
    }

    private void onCodeChanged() {
        StringBuilder code = new StringBuilder();
        boolean full = true;
        for (int i = 0; i < getChildCount(); i++) {
            Editable text = ((EditText) getChildAt(i)).getText();
            if (text.length() == 0) {
                full = false;
            }
            code.append(text);
        }
        if (onCodeFinishListener == null) {
            return;
        }
        onCodeFinishListener.onTextChange(this, code.toString());
        if (full) {
            onCodeFinishListener.onComplete(this, code.toString());
        }
    }
}
