// Stand-in for outside code: Alibaba number-authentication (one-key login) SDK. Own code, not the library's.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the Alibaba number-authentication SDK's {@code CustomInterface}: a tap on a view
 * the app added to the SDK's login page.
 */
public interface CustomInterface {
    void onClick(Context context);
}
