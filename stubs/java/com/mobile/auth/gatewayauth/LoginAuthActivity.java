// Stand-in for outside code: Alibaba number-authentication (one-key login) SDK. Own code, not the library's.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

/**
 * Stand-in for the Alibaba number-authentication SDK's login page activity. The stand-in SDK
 * never opens it (one-key login is unavailable), so it shows nothing.
 */
public class LoginAuthActivity extends Activity {
}
