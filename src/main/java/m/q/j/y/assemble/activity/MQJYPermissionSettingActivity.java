/*
 * Friend permission settings screen: the layout's PermissionSettingWidget is started and returned
 * to the base class, then after creation the title is set and the back arrow finishes the
 * activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.kiwi.permissionset.PermissionSettingWidget;

import m.q.j.y.assemble.R;

public class MQJYPermissionSettingActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle paramBundle) {
        // The layout must be set before onCreateWidget finds R.id.widget.
        setContentView(R.layout.activity_permission_setting_mqjy);
        super.onCreateContent(paramBundle);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        PermissionSettingWidget permissionSettingWidget = findViewById(R.id.widget);
        permissionSettingWidget.start(this);
        return permissionSettingWidget;
    }

    @Override
    protected void onAfterCreate(Bundle paramBundle) {
        super.onAfterCreate(paramBundle);
        // Title is a fixed string here rather than a resource.
        setTitle("交友权限设置");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View param1View) {
                finish();
            }
        });
    }
}
