/*
 * Family management screen. It starts whatever BaseWidget the layout holds under R.id.widget and
 * returns it to the base class, sets className before the base post-create step, then shows a
 * fixed title and a back arrow that finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;

/**
 * 管理家族
 */
public class MQJYObmeTroActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle paramBundle) {
        setContentView(R.layout.activity_management_family_mqjy);
        super.onCreateContent(paramBundle);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Typed only as BaseWidget, so any widget subclass placed in the layout works here.
        BaseWidget baseWidget = (BaseWidget) findViewById(R.id.widget);
        baseWidget.start(this);
        return baseWidget;
    }

    @Override
    protected void onAfterCreate(Bundle paramBundle) {
        // Assigned before super.onAfterCreate so the base class sees this name during its
        // post-create step.
        this.className = "ObmeTroActivity";
        super.onAfterCreate(paramBundle);
        setTitle("管理家族");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View param1View) {
                MQJYObmeTroActivity.this.finish();
            }
        });
    }
}
