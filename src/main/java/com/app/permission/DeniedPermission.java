/*
 * Immutable wrapper around one permission name, fixed in the constructor and only exposed for
 * reading.
 */
package com.app.permission;

/**
 * 被拒绝的一项权限
 */
public class DeniedPermission {
    private final String permission;

    public DeniedPermission(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
