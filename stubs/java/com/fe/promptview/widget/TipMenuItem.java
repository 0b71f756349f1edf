// Stand-in for outside code: promptview library. Own code, not the library's.
package com.fe.promptview.widget;

/**
 * Stand-in for the promptview library's {@code widget.TipMenuItem} (not served): one entry of a
 * long-press tip menu, the key of its action and the text shown for it.
 */
public class TipMenuItem {

    private final String key;
    private final String title;

    public TipMenuItem(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
