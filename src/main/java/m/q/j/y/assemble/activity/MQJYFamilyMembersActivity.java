/*
 * Hosts the family members list by starting the MQJYFamilyMembersWidget from its layout and
 * returning it as the root widget, with no title bar setup of its own.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.family.members.MQJYFamilyMembersWidget;

/**
 * 家族 成员列表
 */
public class MQJYFamilyMembersActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_members_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MQJYFamilyMembersWidget rootWidget = findViewById(R.id.widget);
        rootWidget.start(this);
        return rootWidget;
    }

}
