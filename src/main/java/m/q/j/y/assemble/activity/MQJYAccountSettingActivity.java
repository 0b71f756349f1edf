/*
 * Hosts the account and security screen: it passes false to setShowAd before creation, inflates
 * its layout, starts the MqjyAccountSettingWidget found there with this activity, and after
 * creation sets the title and a back arrow that finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import mqjy.accountsetting.MqjyAccountSettingWidget;
import m.q.j.y.assemble.R;

/**
 * 账户与安全设置的activity
 */
public class MQJYAccountSettingActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before delegating, so the R.id.widget lookup resolves against this
        // layout.
        setContentView(R.layout.activity_account_setting_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is started with this activity before it is returned; a view of another type
        // under R.id.widget throws ClassCastException.
        MqjyAccountSettingWidget widget = (MqjyAccountSettingWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstance) {
        super.onAfterCreate(savedInstance);
        setTitle(R.string.account_setting);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // The base pre-create step runs first, and the ad flag is set after it.
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
