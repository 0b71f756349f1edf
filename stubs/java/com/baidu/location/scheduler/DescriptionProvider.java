// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.scheduler;

import com.baidu.location.core.LocationSource;

/**
 * Stand-in for a part of the Baidu location SDK's scheduler: the description of the latest result.
 */
public class DescriptionProvider {

    private static final DescriptionProvider INSTANCE = new DescriptionProvider();

    public static DescriptionProvider getInstance() {
        return INSTANCE;
    }

    /** The stored description, or "unknown" while there is none. */
    public String getDescription() {
        String description = LocationStore.getLastDescription();
        return description == null ? LocationSource.TYPE_UNKNOWN : description;
    }
}
