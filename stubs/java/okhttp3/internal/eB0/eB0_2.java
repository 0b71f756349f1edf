// Stand-in for outside code: OkHttp, obfuscated names used by the tree. Own code, not the library's.
package okhttp3.internal.eB0;

import okhttp3.Il1_2;
import okhttp3.fW27;
import okhttp3.ns29;
import okhttp3.uM31;

/**
 * Stand-in for OkHttp's {@code internal.authenticator.JavaNetAuthenticator} under the obfuscated
 * name the tree's copy of OkHttp's {@code Authenticator} uses. There are no system credentials to
 * offer, so it answers every challenge with no new request, which gives up authenticating.
 */
public final class eB0_2 implements Il1_2 {

    public eB0_2(Object dns, int mask, Object marker) {
    }

    @Override
    public fW27 eB0(uM31 route, ns29 response) {
        return null;
    }
}
