/*
 * Screen activity that turns ads off before the base creation step and sets className before
 * passing control to the base after-create step.
 */
package teenagers.status;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class MqjyTeenagersStatusBaseActivity extends BaseActivity implements TeenagersStatusView {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "TeenagersStatusActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        this.setShowAd(false);
    }
}
