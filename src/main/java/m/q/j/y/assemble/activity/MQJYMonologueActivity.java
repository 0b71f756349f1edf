/*
 * Hosts the monologue editing widget from its layout, starts it with this activity and returns it
 * to the base class. The title bar's back arrow does not simply close the screen: it asks the
 * widget to submit, so leaving depends on what the widget does after submitting.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.subinfo.monologue.MqjyMonologueWidget;

public class MQJYMonologueActivity extends BaseActivity {

    private MqjyMonologueWidget monologueWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_monologue_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Stored in a field because the back listener needs it after creation.
        monologueWidget = findViewById(R.id.widget);
        monologueWidget.start(this);
        return monologueWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setTitle(R.string.title_monologue);
    }

    /**
     * Back arrow submits the widget's content rather than calling finish.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Guards against a click arriving before onCreateWidget has assigned the field.
            if (monologueWidget != null) {
                monologueWidget.submit();
            }
        }
    };
}
