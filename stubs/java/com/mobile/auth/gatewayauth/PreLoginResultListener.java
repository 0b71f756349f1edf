// Stand-in for outside code: Alibaba number-authentication (one-key login) SDK. Own code, not the library's.
package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the Alibaba number-authentication SDK's {@code PreLoginResultListener}: the answer
 * to pre-fetching the number before the login page opens.
 */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String reason);
}
