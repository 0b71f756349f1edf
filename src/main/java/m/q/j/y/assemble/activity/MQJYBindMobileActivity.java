/*
 * Hosts the phone binding screen: it inflates its layout, starts the MqjyBindMobileWidget found
 * there with this activity, and after creation sets the bind-phone title and a back arrow that
 * finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.bindmobile.MqjyBindMobileBaseActivity;
import m.q.j.y.bindmobile.MqjyBindMobileWidget;

/***
 * 绑定手机号
 */
public class MQJYBindMobileActivity extends MqjyBindMobileBaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base step, so R.id.widget resolves to this layout's widget.
        setContentView(R.layout.activity_bind_mobile_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MqjyBindMobileWidget widget = (MqjyBindMobileWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstance) {
        super.onAfterCreate(savedInstance);
        setTitle(R.string.bind_phone);
        // The back arrow only closes the screen; any binding state lives in the widget.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
