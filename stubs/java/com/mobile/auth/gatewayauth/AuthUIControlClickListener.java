// Stand-in for outside code: Alibaba number-authentication (one-key login) SDK. Own code, not the library's.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the Alibaba number-authentication SDK's {@code AuthUIControlClickListener}: taps on
 * the controls of the SDK's login page, as a code and a JSON text.
 */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
