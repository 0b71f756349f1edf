// Stand-in for outside code: promptview library. Own code, not the library's.
package com.fe.promptview.widget;

/**
 * Stand-in for the promptview library's {@code widget.TipMenuItem} under the obfuscated name the
 * app also uses.
 */
public class eB0_2 extends TipMenuItem {

    public eB0_2(String key, String title) {
        super(key, title);
    }
}
