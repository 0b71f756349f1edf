// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.core;

/**
 * Stand-in for CameraX's {@code Camera} (a bound camera) under the obfuscated name the app uses.
 * CameraX is not on this build's class path, and the stand-in provider never binds one.
 */
public interface dw6 {
}
