/*
 * Screen that inflates the auth detail layout, finds the auth user-detail widget in it, starts the
 * widget with this activity and returns it to the base class, with a transparent status bar and
 * statistics turned off.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.auth.userdetail.UserDetailCylWidgetAuth;

/**
 * 资料
 */
public class MQJYUserDetailActivityAuth extends BaseActivity {

    private UserDetailCylWidgetAuth userDetailWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail_mqjy_auth);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // findViewById only finds this widget because onCreateContent has set the auth layout. A
        // missing id gives null, and start then throws NullPointerException.
        userDetailWidget = (UserDetailCylWidgetAuth) findViewById(R.id.widget_userdetail);
        userDetailWidget.start(this);
        return userDetailWidget;
    }

    @Override
    public void finish() {
        // setResultNoFinish runs before the base finish on every exit through this method, so the
        // result is set while the activity is still open.
        this.setResultNoFinish();
        super.finish();
    }
}
