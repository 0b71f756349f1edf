/*
 * Hosts the login screen: before creation it passes false to setShowAd, then it inflates the login
 * layout, sets a transparent status bar with dark mode, and hands the screen to the LoginWidget
 * from that layout, started with this activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.login.LoginWidget;

import m.q.j.y.assemble.R;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // The layout is set before the base step, so any view lookup made during or after it
        // resolves against this layout, including R.id.widget.
        super.onCreateContent(savedInstanceState);

        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        // The cast assumes R.id.widget in this layout is a LoginWidget; any other type throws
        // ClassCastException.
        LoginWidget widget = (LoginWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
