// Stand-in for outside code: Alibaba number-authentication (one-key login) SDK. Own code, not the library's.
package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the Alibaba number-authentication SDK's {@code TokenResultListener}: answers of the
 * environment check and of token requests, each a JSON text readable by
 * {@link com.mobile.auth.gatewayauth.model.TokenRet#fromJson}.
 */
public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
