// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.core;

/**
 * Stand-in for CameraX's {@code Preview} use case under the obfuscated name the app uses: the
 * camera picture shown on screen. {@code new Og40.eB0_2().eB0(aspect).Il1(rotation).AJ2()} =
 * Builder().setTargetAspectRatio(aspect).setTargetRotation(rotation).build(), and
 * {@code eB0(provider)} = setSurfaceProvider.
 */
public class Og40 {

    /** Where the preview draws: CameraX's {@code Preview.SurfaceProvider}. */
    public interface SurfaceProvider {
    }

    private final int aspectRatio;
    private final int rotation;
    private SurfaceProvider surfaceProvider;

    private Og40(int aspectRatio, int rotation) {
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
    }

    public void eB0(SurfaceProvider provider) {
        this.surfaceProvider = provider;
    }

    public static class eB0_2 {
        private int aspectRatio;
        private int rotation;

        public eB0_2 eB0(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public eB0_2 Il1(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Og40 AJ2() {
            return new Og40(aspectRatio, rotation);
        }
    }
}
