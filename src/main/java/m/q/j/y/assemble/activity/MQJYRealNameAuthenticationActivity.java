/*
 * Shows the real-name authentication screen. It inflates its layout and lets the base activity
 * drive the MQJYRealNameAuthenticationWidget found in it. After creation it adds a title and a
 * back icon that finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.realname.MQJYRealNameAuthenticationBaseActivity;
import app.realname.MQJYRealNameAuthenticationWidget;

public class MQJYRealNameAuthenticationActivity extends MQJYRealNameAuthenticationBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Set before super.onCreateContent, so the views already exist when the base setup runs
        // and when onCreateWidget looks up R.id.widget.
        setContentView(R.layout.activity_realname_authentication_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MQJYRealNameAuthenticationWidget widget = (MQJYRealNameAuthenticationWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle(R.string.real_name_authentication);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
