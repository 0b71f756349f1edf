/*
 * Base screen for the living-result flow that turns ads off during its creation step.
 */
package app.verify.livingresult;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class MQJYLivingResultBaseActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
