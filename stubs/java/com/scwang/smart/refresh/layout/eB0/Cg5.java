// Stand-in for outside code: SmartRefreshLayout, obfuscated names the app uses. Own code, not the library's.
package com.scwang.smart.refresh.layout.eB0;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Stand-in for SmartRefreshLayout's {@code com.scwang.smart.refresh.layout.api.RefreshLayout},
 * which the app names under this obfuscated name in its refresh and load-more callbacks. It is the
 * served interface itself; {@link #of} lets the listener stand-ins in {@code ...layout.AJ2} hand
 * the real layout on to those callbacks.
 */
public interface Cg5 extends RefreshLayout {

    /**
     * Returns the layout as a Cg5: itself when it already is one, else a view of it whose every
     * call goes to the real layout.
     */
    static Cg5 of(final RefreshLayout layout) {
        if (layout == null || layout instanceof Cg5) {
            return (Cg5) layout;
        }
        return (Cg5) Proxy.newProxyInstance(Cg5.class.getClassLoader(), new Class<?>[]{Cg5.class},
                (proxy, method, args) -> {
                    try {
                        return method.invoke(layout, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
