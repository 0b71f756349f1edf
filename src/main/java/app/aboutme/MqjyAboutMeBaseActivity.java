/*
 * Base activity for the about-me screen; it turns ads off before the activity is created.
 */
package app.aboutme;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class MqjyAboutMeBaseActivity extends BaseActivity {
    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
