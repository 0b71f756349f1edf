// Stand-in for outside code: OkHttp, obfuscated names used by the tree. Own code, not the library's.
package okhttp3;

/**
 * Stand-in for OkHttp's {@code Call} under the obfuscated name the tree's copies of OkHttp's
 * {@code Callback} ({@link Cg5}) use. OkHttp is not on this build's class path; nothing in the
 * app makes calls through it.
 */
public interface co4 {
}
