/*
 * Keeps each mention in an EditText whole. attach installs three things: a text watcher that
 * deletes a mention once its text stops matching, an Editable factory that puts the
 * MentionSpanWatcher on every new text, and the watcher on the current text. release undoes all
 * three. Call setSpanWatcher before attach, since watch skips a null watcher.
 */
package com.bravatro.kiwi.mention;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框的 @ 功能: buildSpannable 生成 "@昵称" 文字; attach 之后光标不停在 @ 中间 (见
 * MentionSpanWatcher), 删掉 @ 的一部分时整个 @ 一起删除.
 */
public class MentionSpanHelper {

    private MentionSpanWatcher spanWatcher;
    private EditText editText;

    private final TextWatcher deleteWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                // Backspacing at the end of "@Tom" (span 0..4) shrinks the exclusive span to 0..3
                // over "@To". That no longer equals getText, so the span and its remaining text
                // are removed.
                if (!span.getText().contentEquals(text.subSequence(start, end))) {
                    text.removeSpan(span);
                    text.delete(start, end);
                    // The delete fires afterTextChanged again, so any other broken mention is
                    // handled in that nested pass and not by looping on over now-stale positions.
                    return;
                }
            }
        }
    };

    /**
     * 每个新文本 (setText 之后) 都带上光标监听.
     */
    private final Editable.Factory editableFactory = new Editable.Factory() {
        @Override
        public Editable newEditable(CharSequence source) {
            Editable editable = super.newEditable(source);
            // Without this, setText would build a plain Editable and the cursor watcher would be
            // lost on the new text.
            watch(editable);
            return editable;
        }
    };

    public void setSpanWatcher(MentionSpanWatcher spanWatcher) {
        this.spanWatcher = spanWatcher;
    }

    public void attach(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(deleteWatcher);
        editText.setEditableFactory(editableFactory);
        watch(editText.getText());
    }

    private void watch(Editable editable) {
        if (spanWatcher != null && editable != null) {
            // Inclusive at both ends, so the watcher keeps covering text typed at either edge and
            // hears every selection move.
            editable.setSpan(spanWatcher, 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public Spannable buildSpannable(MentionSpan span) {
        SpannableString text = new SpannableString(span.getText());
        // Exclusive at both ends, so characters typed right before or after the mention are not
        // absorbed into it.
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public void release() {
        if (editText != null) {
            editText.removeTextChangedListener(deleteWatcher);
            editText.setEditableFactory(Editable.Factory.getInstance());
            if (spanWatcher != null && editText.getText() != null) {
                editText.getText().removeSpan(spanWatcher);
            }
            editText = null;
        }
    }
}
