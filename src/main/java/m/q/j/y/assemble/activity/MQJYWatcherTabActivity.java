/*
 * Screen that inflates its layout, starts the watcher-tab widget found in it with this activity,
 * and uses a white status bar with statistics turned off.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.watchertab.MqjyWatcherTabWidgetMqjy;

public class MQJYWatcherTabActivity extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is set before super.onAfterCreate, so the base call already sees it. The
        // statistics flag is switched off after that call returns.
        className = "WatcherTabActivity";
        super.onAfterCreate(savedInstanceState);
        setNeedStatistical(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // A missing R.id.widget makes start throw NullPointerException, and a view of another type
        // makes the cast throw.
        MqjyWatcherTabWidgetMqjy widget = (MqjyWatcherTabWidgetMqjy) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watcher_tab_mqjy);
        super.onCreateContent(savedInstanceState);
        // White status bar. The third argument is passed as false here, unlike the two-argument
        // calls on the transparent screens.
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }
}
