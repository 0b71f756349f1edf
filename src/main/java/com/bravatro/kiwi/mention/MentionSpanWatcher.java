/*
 * Set by MentionSpanHelper as a span over the whole text, so it hears each move of the selection
 * bounds. Any bound that lands strictly inside a mention is pushed to the mention's start when it
 * moved left, or else to its end.
 */
package com.bravatro.kiwi.mention;

import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;

/**
 * 让光标不停在 "@昵称" 中间: 光标或选区的一端落进 @ 内时, 移到它的边上.
 */
public class MentionSpanWatcher implements SpanWatcher {

    private int lastStart = -1;
    private int lastEnd = -1;

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        if (what != Selection.SELECTION_START && what != Selection.SELECTION_END) {
            return;
        }
        int selStart = Selection.getSelectionStart(text);
        int selEnd = Selection.getSelectionEnd(text);
        if (selStart == lastStart && selEnd == lastEnd) {
            return;
        }
        int newStart = outside(text, selStart, selStart < lastStart);
        int newEnd = outside(text, selEnd, selEnd < lastEnd);
        // These are stored before setSelection, so the nested callback that setSelection fires
        // matches them at the check above and returns.
        lastStart = newStart;
        lastEnd = newEnd;
        if (newStart != selStart || newEnd != selEnd) {
            Selection.setSelection(text, newStart, newEnd);
        }
    }

    /**
     * 落在 @ 内的位置移到 @ 的前边 (向左移动时) 或后边.
     */
    private static int outside(Spannable text, int position, boolean movingLeft) {
        if (position < 0) {
            return position;
        }
        for (MentionSpan span : text.getSpans(position, position, MentionSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // With "@Tom" at 5..9, a cursor moving from 9 to 7 goes to 5, and one moving from 4 to
            // 7 goes to 9. Positions 5 and 9 themselves stay.
            if (position > start && position < end) {
                return movingLeft ? start : end;
            }
        }
        return position;
    }
}
