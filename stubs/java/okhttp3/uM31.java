// Stand-in for outside code: OkHttp, obfuscated names used by the tree. Own code, not the library's.
package okhttp3;

/**
 * Stand-in for OkHttp's {@code Route} under the obfuscated name the tree's copy of OkHttp's
 * {@code Authenticator} ({@link Il1_2}) uses. OkHttp is not on this build's class path.
 */
public final class uM31 {
}
