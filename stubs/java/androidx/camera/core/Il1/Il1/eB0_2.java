// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.core.Il1.Il1;

import androidx.camera.core.ns29;

/**
 * Stand-in for CameraX's internal {@code ImageUtil} under the obfuscated name the app uses:
 * {@code eB0(image)} = the frame as JPEG bytes.
 */
public final class eB0_2 {

    private eB0_2() {
    }

    public static byte[] eB0(ns29 image) {
        byte[] data = image.getData();
        if (data == null) {
            throw new IllegalStateException("image is closed");
        }
        return data.clone();
    }
}
