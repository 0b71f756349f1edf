/*
 * Activity base that assigns className before calling the parent's onAfterCreate, then turns ads
 * off with setShowAd(false).
 */
package app.realname;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class MQJYRealNameAuthenticationBaseActivity extends BaseActivity {

    @Override protected void onAfterCreate(Bundle savedInstanceState) {
        className = "RealNameAuthenticationActivity";
        super.onAfterCreate(savedInstanceState);
        setShowAd(false);
    }


}
