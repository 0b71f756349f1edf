/*
 * Returns the absolute path of the root of the primary shared external storage.
 */
package com.app.util;

import android.os.Environment;

public class StorageUtil {

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
