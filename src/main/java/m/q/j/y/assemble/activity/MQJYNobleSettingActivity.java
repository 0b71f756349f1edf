/*
 * Noble settings screen: the layout's widget is started with this activity and returned to the
 * base class, then after creation the title is set and the back arrow finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.noblesetting.MqjyNobleSettingWidget;

public class MQJYNobleSettingActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle paramBundle) {
        // The layout must be set before onCreateWidget looks up R.id.widget.
        setContentView(R.layout.activity_noble_setting_mqjy);
        super.onCreateContent(paramBundle);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MqjyNobleSettingWidget mqjyNobleSettingWidget = findViewById(R.id.widget);
        mqjyNobleSettingWidget.start(this);
        return mqjyNobleSettingWidget;
    }

    @Override
    protected void onAfterCreate(Bundle paramBundle) {
        // Title and back arrow are applied after the base class's own post-create steps.
        super.onAfterCreate(paramBundle);
        setTitle(R.string.noble_setting);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View param1View) {
                MQJYNobleSettingActivity.this.finish();
            }
        });
    }
}
