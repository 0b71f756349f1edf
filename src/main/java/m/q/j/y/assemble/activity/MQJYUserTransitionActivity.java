/*
 * Screen that inflates its layout, then finds the user-transition widget in it, starts the widget
 * with this activity and returns it to the base class as the screen's widget.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import app.valnodex.widget.MqjyUserTransitionWidget;
import m.q.j.y.assemble.R;

public class MQJYUserTransitionActivity extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is assigned before super.onAfterCreate, so the base call already sees this
        // name.
        className = "UserTransitionActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Relies on onCreateContent having set the layout that contains R.id.widget. A view of
        // another type makes the cast throw.
        MqjyUserTransitionWidget widget = (MqjyUserTransitionWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_usertransiton_mqjy);
        super.onCreateContent(savedInstanceState);
    }
}
