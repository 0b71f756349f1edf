/*
 * Hosts the family application review screen: it inflates its layout, hands the activity to the
 * MQJYFamilyApplyWidget found there, and adds a fixed title and a back icon that finishes the
 * activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import mqjy.family.apply.MQJYFamilyApplyWidget;

/**
 * 家族 申请
 */
public class MQJYFamilyApplyActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_apply_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MQJYFamilyApplyWidget rootWidget = findViewById(R.id.widget);
        rootWidget.start(this);
        return rootWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before the superclass call, so className already holds this value while
        // super.onAfterCreate runs.
        className = "FamilyApplyActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("审核");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
