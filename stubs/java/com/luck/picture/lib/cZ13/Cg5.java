// Stand-in for outside code: PictureSelector. Own code, not the library's.
package com.luck.picture.lib.cZ13;

import com.luck.picture.lib.tools.DoubleUtils;

/**
 * Stand-in for PictureSelector's {@code tools.DoubleUtils} under the obfuscated name the app also
 * calls ({@code Cg5.eB0()} = isFastDoubleClick). It shares DoubleUtils' interval.
 */
public class Cg5 extends DoubleUtils {

    public static boolean eB0() {
        return isFastDoubleClick();
    }
}
