/*
 * Notification settings screen: the layout's widget is started with this activity and returned to
 * the base class; after creation the title is set and the back arrow finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.notificationsetting.MqjyNotificationSettingWidget;

public class MQJYNotificationSettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle paramBundle) {
        // Must run before onCreateWidget so R.id.widget can be found.
        setContentView(R.layout._mqjy);
        super.onCreateContent(paramBundle);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MqjyNotificationSettingWidget mqjyNotificationSettingWidget = findViewById(R.id.widget);
        mqjyNotificationSettingWidget.start(this);
        return mqjyNotificationSettingWidget;
    }

    @Override
    protected void onAfterCreate(Bundle paramBundle) {
        // Base post-create runs first, then the title and back arrow are added on top.
        super.onAfterCreate(paramBundle);
        setTitle(R.string.notification_setting);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View param1View) {
                MQJYNotificationSettingActivity.this.finish();
            }
        });
    }
}
