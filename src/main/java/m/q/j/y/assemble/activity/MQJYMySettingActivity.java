/*
 * Settings screen that hosts the widget from its layout, starts it and returns it to the base
 * class. Ads are turned off in onBeforeCreate, before the base creation runs, and once creation is
 * done the title is set and the back arrow finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.mysetting.MqjyMySettingWidget;

/**
 * 我的设置页面
 */
public class MQJYMySettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Layout first, so R.id.widget exists when onCreateWidget looks it up.
        setContentView(R.layout.activity_my_setting_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MqjyMySettingWidget mySettingWidget = findViewById(R.id.widget);
        mySettingWidget.start(this);
        return mySettingWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Title and back arrow are set only after the base class has finished its own creation
        // steps.
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.setting);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onBeforeCreate(Bundle paramBundle) {
        super.onBeforeCreate(paramBundle);
        // Called in the pre-create hook, so ads are switched off before the base class builds the
        // screen.
        setShowAd(false);
    }
}
