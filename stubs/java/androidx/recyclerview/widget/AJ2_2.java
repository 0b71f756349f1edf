// Stand-in for outside code: AndroidX RecyclerView (DefaultItemAnimator), obfuscated name the app uses. Own code, not the library's.
package androidx.recyclerview.widget;

/**
 * Stand-in for RecyclerView's {@code DefaultItemAnimator} under the obfuscated name the app uses;
 * it is the served animator.
 */
public class AJ2_2 extends DefaultItemAnimator {
}
