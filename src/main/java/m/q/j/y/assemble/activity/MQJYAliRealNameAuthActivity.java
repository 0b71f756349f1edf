/*
 * Hosts the real-name authentication screen: it inflates its layout, starts the
 * MQJYRealNameAuthenticationWidget found there with this activity as host, and once creation is
 * done sets the title and a back arrow that simply finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.realname.MQJYRealNameAuthenticationBaseActivity;
import app.realname.MQJYRealNameAuthenticationWidget;

public class MQJYAliRealNameAuthActivity extends MQJYRealNameAuthenticationBaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout goes in before the base step, so the later lookup of R.id.widget finds the
        // widget in this layout.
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
    protected void onAfterCreate(Bundle savedInstance) {
        super.onAfterCreate(savedInstance);
        setTitle(R.string.real_name_authentication);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
