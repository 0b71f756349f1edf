/*
 * Shows the report screen. It picks one of two layouts with isAuthBlockDistrict() before the base
 * setup, then sets the title and a back icon that finishes.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;

public class MQJYReportActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Whichever layout is picked must hold a BaseWidget with id widget, because onCreateWidget
        // casts that view without checking.
        if(isAuthBlockDistrict()){
            setContentView(R.layout.activity_report_mqjy_auth);
        }else{
            setContentView(R.layout.activity_report_mqjy_mqjy);
        }

        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before super.onAfterCreate, so the value is already in place while that base
        // method runs.
        className = "ReportActivity";
        super.onAfterCreate(savedInstanceState);

        setTitle(R.string.report);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

}
