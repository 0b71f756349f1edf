/*
 * Base activity for the teenager password screen; it disables ads before creation.
 */
package app.teenagers.pwd;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class MqjyTeenagersPasswordBaseActivity extends BaseActivity implements TeenagersPasswordView{
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before calling super, so the base onAfterCreate already sees this value.
        className = "TeenagersPasswordActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        this.setShowAd(false); //不显示广告
    }
}
