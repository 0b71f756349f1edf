/*
 * Activity base for binding a phone number that sets className before the base onAfterCreate runs
 * and then turns ads off.
 */
package m.q.j.y.bindmobile;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * 绑定手机号 Activity 基类：规范类名称，不展示广告。
 */
public class MqjyBindMobileBaseActivity extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        //规范类名称
        className = "BindMobileActivity";
        super.onAfterCreate(savedInstanceState);
        setShowAd(false);
    }
}
