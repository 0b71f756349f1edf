/*
 * Abstract base that holds a Context and a static lookup table from lowercase CSS-style color
 * names to Android color ints. The table is filled once, when the class loads, and all instances
 * and subclasses share it.
 */
package com.bravatro.kiwi.view.html;

import android.content.Context;
import android.util.ArrayMap;

import java.util.Map;

public abstract class HtmlTag
{
    private Context context;

    /**
     * Keys are lowercase, so any lookup must lowercase the name first; "Red" finds nothing.
     */
    private final static Map<String, Integer> colorMap = new ArrayMap<>();

    static
    {
        colorMap.put("black", android.graphics.Color.BLACK);
        colorMap.put("darkgray", android.graphics.Color.DKGRAY);
        colorMap.put("gray", android.graphics.Color.GRAY);
        colorMap.put("lightgray", android.graphics.Color.LTGRAY);
        colorMap.put("white", android.graphics.Color.WHITE);
        colorMap.put("red", android.graphics.Color.RED);
        colorMap.put("green", android.graphics.Color.GREEN);
        colorMap.put("blue", android.graphics.Color.BLUE);
        colorMap.put("yellow", android.graphics.Color.YELLOW);
        colorMap.put("cyan", android.graphics.Color.CYAN);
        colorMap.put("magenta", android.graphics.Color.MAGENTA);
        colorMap.put("aqua", 0xFF00FFFF);
        colorMap.put("fuchsia", 0xFFFF00FF);
        // The "grey" spellings map to the same Color constants as their "gray" forms.
        colorMap.put("darkgrey", android.graphics.Color.DKGRAY);
        colorMap.put("grey", android.graphics.Color.GRAY);
        colorMap.put("lightgrey", android.graphics.Color.LTGRAY);
        colorMap.put("lime", 0xFF00FF00);
        colorMap.put("maroon", 0xFF800000);
        colorMap.put("navy", 0xFF000080);
        colorMap.put("olive", 0xFF808000);
        colorMap.put("purple", 0xFF800080);
        colorMap.put("silver", 0xFFC0C0C0);
        colorMap.put("teal", 0xFF008080);
        colorMap.put("white", android.graphics.Color.WHITE);
        colorMap.put("transparent", android.graphics.Color.TRANSPARENT);
    }

    public HtmlTag(Context context)
    {
        this.context = context;
    }

}
