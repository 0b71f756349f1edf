/*
 * Base activity for the privacy settings screen that only turns off ad display before creation.
 */
package app.privacysetting;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * 设置页面
 */
public class MqjyPrivacySettingBaseActivity extends BaseActivity {
    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        this.setShowAd(false); //不显示广告
    }
}
