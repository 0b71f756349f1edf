// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.core;

/**
 * Stand-in for CameraX's {@code ImageProxy} (one camera frame) under the obfuscated name the app
 * uses. The frame holds its encoded bytes; closing it releases them.
 */
public class ns29 implements AutoCloseable {

    private byte[] data;

    public ns29(byte[] data) {
        this.data = data;
    }

    /** The frame's encoded bytes; null once closed. */
    public byte[] getData() {
        return data;
    }

    @Override
    public void close() {
        data = null;
    }
}
