// Stand-in for outside code: FloatWindow library. Own code, not the library's.
package com.yhao.floatwindow.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the FloatWindow library's vendor overlay-permission helpers (not served). Vendor
 * permission screens are not rebuilt: the check and the request use the platform's own overlay
 * permission ("display over other apps"), which older platforms grant to every app.
 */
public class VendorPermissionUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /** Opens the platform's overlay-permission screen for this app. */
    public static void applyPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
