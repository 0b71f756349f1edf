/*
 * Inflates the speed-dating layout and hands its MqjySpeedDatingWidget, started with this
 * activity, to BaseActivity as the screen's widget; no title or back handling is added here.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import app.valnodex.widget.MqjySpeedDatingWidget;
import m.q.j.y.assemble.R;

public class MQJYSpeedDatingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_speed_dating_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MqjySpeedDatingWidget widget = (MqjySpeedDatingWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
