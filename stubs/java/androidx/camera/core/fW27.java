// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.core;

/**
 * Stand-in for CameraX's {@code ImageCaptureException} under the obfuscated name the app uses: why
 * a photo could not be taken.
 */
public class fW27 extends Exception {

    public fW27(String message) {
        super(message);
    }
}
