/*
 * Hosts the teen-mode password screen. The view with id widget_teenagers_status is cast to
 * MqjyTeenagersPasswordBaseWidget, started with this activity and returned to the base, and the
 * back icon finishes the screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.teenagers.pwd.MqjyTeenagersPasswordBaseActivity;
import app.teenagers.pwd.MqjyTeenagersPasswordBaseWidget;

public class MQJYTeenagersPasswordActivity extends MqjyTeenagersPasswordBaseActivity {

    private MqjyTeenagersPasswordBaseWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_password_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (MqjyTeenagersPasswordBaseWidget) findViewById(R.id.widget_teenagers_status);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        // super.addViewAction() is not called, so only the back icon is wired here.
        setLeftPic(R.mipmap.icon_back_black,backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The activity finishes only when the clicked view has id view_top_left; a click from
            // any other view does nothing.
            if(v.getId()==R.id.view_top_left){
                finish();
            }
        }
    };

}
