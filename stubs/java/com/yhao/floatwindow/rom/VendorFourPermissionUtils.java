// Stand-in for outside code: FloatWindow library. Own code, not the library's.
package com.yhao.floatwindow.rom;

/**
 * Stand-in for one of the FloatWindow library's vendor overlay-permission helpers (not served):
 * the same platform check and request as {@link VendorPermissionUtils}.
 */
public class VendorFourPermissionUtils extends VendorPermissionUtils {
}
