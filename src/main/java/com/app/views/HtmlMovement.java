package com.app.views;

import android.text.method.LinkMovementMethod;

/**
 * The movement method of HTML texts: links in the text take taps.
 */
public class HtmlMovement extends LinkMovementMethod {

    private static HtmlMovement instance;

    public static synchronized HtmlMovement getInstance() {
        if (instance == null) {
            instance = new HtmlMovement();
        }
        return instance;
    }
}
