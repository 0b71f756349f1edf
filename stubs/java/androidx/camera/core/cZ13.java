// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.core;

/**
 * Stand-in for CameraX's {@code CameraSelector} under the obfuscated name the app uses: which lens
 * to use (0 = front, 1 = back, as CameraX numbers them). {@code new cZ13.eB0_2().eB0(lens).eB0()}
 * = Builder().requireLensFacing(lens).build().
 */
public class cZ13 {

    private final int lensFacing;

    private cZ13(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static class eB0_2 {
        private int lensFacing = 1;

        public eB0_2 eB0(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public cZ13 eB0() {
            return new cZ13(lensFacing);
        }
    }
}
