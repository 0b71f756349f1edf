/*
 * Checks for and requests the permission to draw floating windows over other apps. Below API 23,
 * checkPermission and requestPermission try the ROM detectors in a fixed order (one, two, generic,
 * three, four) and use the first match; otherwise the standard overlay setting is used. The vendor
 * two ROM keeps its own check and request even at API 23 and above. Both the standard check and
 * the settings screen are reached through reflection on Settings.
 */
package com.yhao.floatwindow.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.yhao.floatwindow.rom.RomUtils;
import com.yhao.floatwindow.rom.VendorFourPermissionUtils;
import com.yhao.floatwindow.rom.VendorOnePermissionUtils;
import com.yhao.floatwindow.rom.VendorPermissionUtils;
import com.yhao.floatwindow.rom.VendorThreePermissionUtils;
import com.yhao.floatwindow.rom.VendorTwoPermissionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatPermissionManager {
    public FloatPermissionManager() {
    }

    /**
     * Below API 23 with no vendor match, control falls through to checkCanDrawOverlays. That
     * method then returns true, because its reflective check only runs from API 23.
     */
    public boolean checkPermission(Context context) {
        // Below API 23 the overlay permission is handled per vendor ROM
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.isVendorOneRom()) {
                return this.checkVendorPermissionOne(context);
            }

            if (RomUtils.isVendorTwoRom()) {
                return this.checkVendorPermissionTwo(context);
            }

            if (RomUtils.isVendorRom()) {
                return this.checkVendorPermission(context);
            }

            if (RomUtils.isVendorThreeRom()) {
                return this.checkVendorPermissionThree(context);
            }

            if (RomUtils.isVendorFourRom()) {
                return this.checkVendorPermissionFour(context);
            }
        }

        return this.checkCanDrawOverlays(context);
    }

    /**
     * Below API 23, a ROM that matches no detector gets no request at all.
     */
    public void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.isVendorOneRom()) {
                VendorOnePermissionUtils.applyPermission(context);
            } else if (RomUtils.isVendorTwoRom()) {
                VendorTwoPermissionUtils.applyPermission(context);
            } else if (RomUtils.isVendorRom()) {
                VendorPermissionUtils.applyPermission(context);
            } else if (RomUtils.isVendorThreeRom()) {
                VendorThreePermissionUtils.applyPermission(context);
            } else if (RomUtils.isVendorFourRom()) {
                VendorFourPermissionUtils.applyPermission(context);
            }
        } else {
            this.requestOverlayPermission(context);
        }

    }

    /**
     * The vendor two ROM is tested before the API level, so it uses its own screen even at API 23
     * and above. A failure to open the standard screen is only logged.
     */
    private void requestOverlayPermission(Context context) {
        if (RomUtils.isVendorTwoRom()) {
            VendorTwoPermissionUtils.applyPermission(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                openOverlaySettings(context);
            } catch (Exception e) {
                Log.e("FloatPermission", Log.getStackTraceString(e));
            }
        }

    }

    // Opens the system overlay permission screen, resolving the action through reflection
    public static void openOverlaySettings(Context context) throws NoSuchFieldException, IllegalAccessException {
        // The action name is read from Settings by field name, so a missing field throws
        // NoSuchFieldException to the caller, where requestOverlayPermission logs it.
        Class clazz = Settings.class;
        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        Intent intent = new Intent(field.get((Object)null).toString());
        // setFlags replaces any flags already on the intent with this value before the activity is
        // started from the given context.
        intent.setFlags(268435456);
        // The "package:" data URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    private boolean checkVendorPermission(Context context) {
        return VendorPermissionUtils.checkFloatWindowPermission(context);
    }

    private boolean checkVendorPermissionOne(Context context) {
        return VendorOnePermissionUtils.checkFloatWindowPermission(context);
    }

    private boolean checkVendorPermissionTwo(Context context) {
        return VendorTwoPermissionUtils.checkFloatWindowPermission(context);
    }

    private boolean checkVendorPermissionThree(Context context) {
        return VendorThreePermissionUtils.checkFloatWindowPermission(context);
    }

    private boolean checkVendorPermissionFour(Context context) {
        return VendorFourPermissionUtils.checkFloatWindowPermission(context);
    }

    /**
     * Vendor two keeps its own check. Otherwise the result starts as true, so it is reported as
     * granted below API 23 or when the reflective canDrawOverlays call throws. From API 23, a
     * successful call returns the system's answer.
     */
    private boolean checkCanDrawOverlays(Context context) {
        if (RomUtils.isVendorTwoRom()) {
            return this.checkVendorPermissionTwo(context);
        } else {
            Boolean result = true;
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    Class clazz = Settings.class;
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean)canDrawOverlays.invoke((Object)null, context);
                } catch (Exception e) {
                    Log.e("", Log.getStackTraceString(e));
                }
            }

            return result;
        }
    }
}
