// Stand-in for outside code: AndroidX Lifecycle (LifecycleOwner), obfuscated name the app uses. Own code, not the library's.
package androidx.lifecycle;

/**
 * Stand-in for {@code androidx.lifecycle.LifecycleOwner} under the obfuscated name the app uses;
 * it is the served interface.
 */
public interface Bw8 extends LifecycleOwner {
}
