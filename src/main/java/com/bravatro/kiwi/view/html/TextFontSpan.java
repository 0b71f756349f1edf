/*
 * A size span that also sets bold and text decoration on the paint. The same rules run for drawing
 * and measuring, so layout width matches what is drawn.
 */
package com.bravatro.kiwi.view.html;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

public class TextFontSpan extends AbsoluteSizeSpan {
    private int fontWeight;
    private int decoration;
    private int textSize;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The three extra ints are written after the base span's data, in this order.
        dest.writeInt(fontWeight);
        dest.writeInt(decoration);
        dest.writeInt(textSize);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A negative textSize skips the base class's size change and leaves the paint's size
        // alone.
        if (textSize >= 0) {
            super.updateDrawState(ds);
        }
        // Weight 750 turns on fake bold and 400 turns it off; any other weight leaves the paint's
        // bold setting as it is.
        if (fontWeight == 750) {
            ds.setFakeBoldText(true);
        } else if (fontWeight == 400) {
            ds.setFakeBoldText(false);
        }
        // Decoration 0 clears both lines, 1 underlines and 2 strikes through; other values leave
        // both flags untouched.
        if (decoration == 0) {
            ds.setStrikeThruText(false);
            ds.setUnderlineText(false);
        } else if (decoration == 2) {
            ds.setStrikeThruText(true);
            ds.setUnderlineText(false);
        } else if (decoration == 1) {
            ds.setStrikeThruText(false);
            ds.setUnderlineText(true);
        }
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        if (textSize >= 0) {
            super.updateMeasureState(ds);
        }
        if (fontWeight == 750) {
            ds.setFakeBoldText(true);
        } else if (fontWeight == 400) {
            ds.setFakeBoldText(false);
        }
        if (decoration == 0) {
            ds.setStrikeThruText(false);
            ds.setUnderlineText(false);
        } else if (decoration == 2) {
            ds.setStrikeThruText(true);
            ds.setUnderlineText(false);
        } else if (decoration == 1) {
            ds.setStrikeThruText(false);
            ds.setUnderlineText(true);
        }
    }

    protected TextFontSpan() {
        // The base size is 0; with every field still 0, the size rule applies, bold is unchanged
        // and both decorations are cleared.
        super(0);
    }
}
