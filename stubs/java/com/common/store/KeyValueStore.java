// Stand-in for outside code: key-value store library. Own code, not the library's.
package com.common.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the key-value store library the app writes flags to (not served). Values are kept
 * in memory for the life of the process.
 */
public class KeyValueStore {

    private static final KeyValueStore INSTANCE = new KeyValueStore();

    private final Map<String, String> values = new HashMap<>();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }
}
