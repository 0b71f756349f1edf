/*
 * Base activity for the fee setting screen: sets className before the base setup call, then turns
 * ads off after it.
 */
package m.q.j.y.feesetting;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * 计费设置 Activity 基类：规范类名称，不展示广告。
 */
public class MqjyFeeSettingBaseActivity extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        //规范类名称
        className = "FeeSettingActivity";
        super.onAfterCreate(savedInstanceState);
        setShowAd(false);
    }
}
