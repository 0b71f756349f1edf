package com.bravatro.kiwi.view.html;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/**
 * Handles the renamed "xfont" tag: it records the start offset on open and applies spans on close.
 * Only one start is kept, so a nested xfont overwrites the outer start.
 */
public class FontTagHandler implements Html.TagHandler {
    private int startIndex = 0;
    private int endIndex = 0;
    /**
     * Entries are only ever added. A tag lacking an attribute keeps the value read for an earlier
     * tag.
     */
    final HashMap<String, String> attributes = new HashMap<>();

    public FontTagHandler() {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        // Runs for every tag, opening and closing, not just xfont.
        readAttributes(xmlReader);

        // you may add more tags
        if (tag.equalsIgnoreCase("xfont")) {
            if (opening) {
                //start tag so make the mark
                markStart(tag, output, xmlReader);
            } else {
                //end tag so apply the spans
                applySpans(tag, output, xmlReader);
            }
        }

    }

    public void markStart(String tag, Editable output, XMLReader xmlReader) {
        startIndex = output.length();
    }

    public void applySpans(String tag, Editable output, XMLReader xmlReader) {
        endIndex = output.length();

        String color = attributes.get("color");
        String size = attributes.get("size");
        if (!TextUtils.isEmpty(size)) {
            // Strips the unit, so "14px" becomes "14".
            size = size.split("px")[0];
        }

        // Color is applied only when a size is present too.
        if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(size)) {
            // Throws IllegalArgumentException for an unknown color string, and it propagates out
            // of handleTag.
            int result = Color.parseColor(color);
            output.setSpan(new ForegroundColorSpan(result),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(size)) {
            // The true flag reads the number as dip, so "14px" gives 14 dip. A non-integer such as
            // "14.5" throws NumberFormatException.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Integer.parseInt(size), true);
            output.setSpan(sizeSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    // reads the attributes of the current element from the parser's private fields
    private void readAttributes(XMLReader xmlReader) {
        try {
            // Depends on private field names of the parser behind Html. Any missing field or type
            // mismatch is swallowed, and attributes stay unchanged.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            for (int i = 0; i < len; i++) {
                // Attribute data is a flat array of 5 strings per attribute, with the local name
                // at offset 1 and the value at 4. The second attribute (i=1) has its name at 6 and
                // its value at 9.
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }

        } catch (Exception e) {

        }
    }

}
