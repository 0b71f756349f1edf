// Stand-in for outside code: FloatWindow library. Own code, not the library's.
package com.yhao.floatwindow.rom;

/**
 * Stand-in for the FloatWindow library's ROM detection (not served). Telling vendor ROMs apart is
 * not rebuilt: every device counts as a stock Android ROM, so callers take the platform's own
 * overlay-permission path.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isVendorRom() {
        return false;
    }

    public static boolean isVendorOneRom() {
        return false;
    }

    public static boolean isVendorTwoRom() {
        return false;
    }

    public static boolean isVendorThreeRom() {
        return false;
    }

    public static boolean isVendorFourRom() {
        return false;
    }
}
