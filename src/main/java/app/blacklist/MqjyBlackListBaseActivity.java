/*
 * Activity base that turns ads off in onBeforeCreate, after the superclass step has run.
 */
package app.blacklist;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class MqjyBlackListBaseActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

}
