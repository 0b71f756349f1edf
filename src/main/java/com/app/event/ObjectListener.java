/*
 * Pairs a test, matches, with a handler, dispatch, both taking any Object.
 */
package com.app.event;

public interface ObjectListener {
    boolean matches(Object object);

    void dispatch(Object object);
}
