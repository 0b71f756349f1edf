// Stand-in for outside code: FlycoTabLayout, obfuscated name the app uses. Own code, not the library's.
package com.flyco.tablayout.eB0;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Stand-in tab entry for FlycoTabLayout under the obfuscated name the app uses: a served
 * {@link CustomTabEntity} with a title, an id and no icons.
 */
public class eB0_2 implements CustomTabEntity {

    private final String title;
    private final String id;

    public eB0_2(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
