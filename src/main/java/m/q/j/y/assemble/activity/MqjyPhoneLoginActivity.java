/*
 * Shows a screen titled 注册登录 hosting a PhoneLoginWidget found at R.id.widget_phonelogin and
 * started with this activity, with a top-left back icon that closes the screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.module.phonelogin.PhoneLoginWidget;

import m.q.j.y.assemble.R;

public class MqjyPhoneLoginActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base content setup, since the widget lookup reads
        // R.id.widget_phonelogin from it.
        setContentView(R.layout.activity_phonelogin);
        super.onCreateContent(savedInstanceState);
    }

    private PhoneLoginWidget phoneLoginWidget = null;

    @Override
    protected void addViewAction() {
        setTitle("注册登录");
        setLeftPic(R.mipmap.icon_login_back, backListener);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        phoneLoginWidget = (PhoneLoginWidget) findViewById(R.id.widget_phonelogin);
        phoneLoginWidget.start(this);
        return phoneLoginWidget;
    }

    private ViewClickListener backListener = new ViewClickListener(false) {
        @Override
        public void onClick(View v) {
            // Only view_top_left finishes the activity; clicks from other view ids do nothing.
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
            }
        }
    };
}
