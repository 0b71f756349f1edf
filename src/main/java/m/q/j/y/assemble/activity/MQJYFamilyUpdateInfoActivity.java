/*
 * Hosts the family information edit screen, driving it through the MQJYUpdateFamilyInfoWidget from
 * its layout.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.family.update.MQJYUpdateFamilyInfoWidget;

/**
 * 家族 修改 家族信息
 */
public class MQJYFamilyUpdateInfoActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_update_info_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MQJYUpdateFamilyInfoWidget rootWidget = findViewById(R.id.widget);
        rootWidget.start(this);
        return rootWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Reuses the className string of MQJYFamilyUpdateActivity rather than a name of its own,
        // and sets it after super.onAfterCreate has run.
        className = "FamilyUpdateActivity";
    }
}
