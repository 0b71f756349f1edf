// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's {@code ImageCapture} use case under the obfuscated name the app uses,
 * with its nested types as noted below. CameraX is not on this build's class path and the
 * stand-in provider binds no camera, so taking a picture reports, on the given executor, that the
 * use case is not bound to a camera.
 */
public class iW26 {

    private final int captureMode;
    private final int aspectRatio;
    private final int rotation;

    private iW26(int captureMode, int aspectRatio, int rotation) {
        this.captureMode = captureMode;
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
    }

    private volatile boolean bound;

    /** Called by the stand-in camera provider. */
    public void bind(boolean bound) {
        this.bound = bound;
    }

    /** takePicture(outputOptions, executor, callback). */
    public void eB0(final zD9 outputOptions, Executor executor, final Bw8 callback) {
        if (!bound) {
            executor.execute(() -> callback.eB0(new fW27("Not bound to a valid camera")));
            return;
        }
        executor.execute(() -> {
            try (FileOutputStream out = new FileOutputStream(outputOptions.file)) {
                out.write(frame());
            } catch (IOException e) {
                callback.eB0(new fW27(e.getMessage()));
                return;
            }
            callback.eB0(new qs10(Uri.fromFile(outputOptions.file)));
        });
    }

    private static byte[] frame;

    /** What the stand-in camera sees: one grey 480x640 JPEG frame. */
    public static synchronized byte[] frame() {
        if (frame == null) {
            Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bitmap.recycle();
            frame = out.toByteArray();
        }
        return frame;
    }

    /** ImageCapture.Builder: eB0 = capture mode, Il1 = aspect ratio, AJ2(int) = rotation, AJ2() = build. */
    public static class eB0_2 {
        private int captureMode;
        private int aspectRatio;
        private int rotation;

        public eB0_2 eB0(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public eB0_2 Il1(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public eB0_2 AJ2(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public iW26 AJ2() {
            return new iW26(captureMode, aspectRatio, rotation);
        }
    }

    /** ImageCapture.Metadata: eB0 = reversed horizontally (mirrored). */
    public static class dw6 {
        private boolean reversedHorizontal;

        public void eB0(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    /** ImageCapture.OutputFileOptions: the file a picture is written to, and its metadata. */
    public static class zD9 {
        private final File file;
        private final dw6 metadata;

        private zD9(File file, dw6 metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        /** OutputFileOptions.Builder(file): eB0(metadata) = setMetadata, eB0() = build. */
        public static class eB0_2 {
            private final File file;
            private dw6 metadata = new dw6();

            public eB0_2(File file) {
                this.file = file;
            }

            public eB0_2 eB0(dw6 metadata) {
                this.metadata = metadata;
                return this;
            }

            public zD9 eB0() {
                return new zD9(file, metadata);
            }
        }
    }

    /** ImageCapture.OnImageSavedCallback: eB0(results) = saved, eB0(exception) = failed. */
    public interface Bw8 {
        void eB0(qs10 outputFileResults);

        void eB0(fW27 exception);
    }

    /** ImageCapture.OutputFileResults: eB0() = the saved picture's Uri. */
    public static class qs10 {
        private final Uri savedUri;

        public qs10(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri eB0() {
            return savedUri;
        }
    }
}
