/*
 * Hosts the screen for changing family settings, starting the MQJYUpdateFamilyWidget from its
 * layout and tagging the activity with a className.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.family.update.MQJYUpdateFamilyWidget;

/**
 * 家族 修改信息
 */
public class MQJYFamilyUpdateActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_update_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MQJYUpdateFamilyWidget rootWidget = findViewById(R.id.widget);
        rootWidget.start(this);
        return rootWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // MQJYFamilyUpdateInfoActivity sets this same className string, so the two screens share
        // one value.
        className = "FamilyUpdateActivity";
    }
}
