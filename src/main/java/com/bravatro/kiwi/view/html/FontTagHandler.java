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
     * Holds the attributes of the most recently opened xfont tag.
     */
    final HashMap<String, String> attributes = new HashMap<>();

    public FontTagHandler() {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        // you may add more tags
        if (tag.equalsIgnoreCase("xfont")) {
            if (opening) {
                // Runs only when an xfont tag opens.
                readAttributes(xmlReader);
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

        if (!TextUtils.isEmpty(color)) {
            // An unknown color string is skipped.
            try {
                int result = Color.parseColor(color);
                output.setSpan(new ForegroundColorSpan(result),
                        startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException e) {
            }
        }
        if (!TextUtils.isEmpty(size)) {
            // The true flag reads the number as dip, so "14px" gives 14 dip. A fractional size is
            // rounded, and a size that is not a number is skipped.
            try {
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Math.round(Float.parseFloat(size)), true);
                output.setSpan(sizeSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException e) {
            }
        }
    }


    // reads the attributes of the current element from the parser's private fields
    private void readAttributes(XMLReader xmlReader) {
        attributes.clear();
        try {
            // Depends on private field names of the parser behind Html. Any missing field or type
            // mismatch is swallowed, and attributes stay empty.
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
