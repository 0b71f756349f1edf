/*
 * Screen that inflates its layout, looks up the user-detail widget in it, starts the widget with
 * this activity and hands it to the base class, with a transparent status bar and the statistics
 * flag turned off.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.userdetail2.MqjyUserDetailWidget;

/**
 * 资料
 */
public class MQJYUserDetailActivity extends BaseActivity {

    private MqjyUserDetailWidget userDetailWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail_mqjy);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast throws ClassCastException if R.id.widget_userdetail is bound to another view
        // type. If the id is absent from the layout, start throws NullPointerException.
        userDetailWidget = (MqjyUserDetailWidget) findViewById(R.id.widget_userdetail);
        userDetailWidget.start(this);
        return userDetailWidget;
    }

    @Override
    public void finish() {
        // Every call to finish first runs setResultNoFinish, so whatever result that sets is in
        // place before super.finish closes the screen.
        this.setResultNoFinish();
        super.finish();
    }
}
