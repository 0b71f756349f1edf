/*
 * Activity base for the certification page; its only change is the pre-create hook, which runs
 * after the superclass's own.
 */
package m.q.j.y.livingcertif;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * 类描述：活体认证 Activity
 */
public class MQJYLivingCertifBaseActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // 关闭广告
        setShowAd(false);
    }
}
