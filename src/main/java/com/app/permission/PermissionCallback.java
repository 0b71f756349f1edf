/*
 * Receives the outcome of a permission request; each method gets the request code that identifies
 * which request finished.
 */
package com.app.permission;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions);

    /**
     * 必需的权限被拒绝且系统不再弹出申请（用户选了不再询问）
     */
    void onForceDenied(int requestCode);
}
