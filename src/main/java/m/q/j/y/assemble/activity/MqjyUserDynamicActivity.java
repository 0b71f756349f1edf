/*
 * Shows another user's posts under the title TA的动态 by hosting a MqjyUserDynamicWidget from
 * R.id.widget, with a back icon that finishes the activity. className is assigned before the base
 * onAfterCreate so the base sees the value during that call.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.userdynamic.MqjyUserDynamicWidget;

public class MqjyUserDynamicActivity extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "UserDynamicActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MqjyUserDynamicWidget widget = (MqjyUserDynamicWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_user_dynamic_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // Base view actions run before this screen's title and back icon are set.
        super.addViewAction();
        setTitle("TA的动态");
        setLeftPic(R.mipmap.icon_title_back, backListener);
    }

    private ViewClickListener backListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
