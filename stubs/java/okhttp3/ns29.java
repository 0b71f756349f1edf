// Stand-in for outside code: OkHttp, obfuscated names used by the tree. Own code, not the library's.
package okhttp3;

/**
 * Stand-in for OkHttp's {@code Response} under the obfuscated name the tree's copies of OkHttp's
 * {@code Callback} and {@code Authenticator} use. OkHttp is not on this build's class path.
 */
public final class ns29 {
}
