// Stand-in for outside code: Guava ListenableFuture, obfuscated name the app uses. Own code, not the library's.
package com.google.eB0.eB0.eB0;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Stand-in for Guava's {@code ListenableFuture} under the obfuscated name the app uses (the
 * served listenablefuture artifact is an empty placeholder): a future with
 * {@code addListener(listener, executor)}, also named {@code eB0}.
 */
public interface eB0_2<V> extends Future<V> {

    void addListener(Runnable listener, Executor executor);

    default void eB0(Runnable listener, Executor executor) {
        addListener(listener, executor);
    }
}
