/*
 * Hosts a MqjySystemEllaTecWidget from its layout and starts it with this activity; it sets no
 * title or back icon itself.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.ellatec.MqjySystemEllaTecWidget;

public class MqjySystemChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_system_chat_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MqjySystemEllaTecWidget widget = (MqjySystemEllaTecWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }


    /**
     * Returns false for every view and touch event, overriding the base hideKeyboard hook; both
     * parameters are ignored.
     */
    @Override
    protected boolean hideKeyboard(View v, MotionEvent ev) {
        return false;
    }
}
