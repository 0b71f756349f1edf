/*
 * Shows family details in full screen: the layout is inflated, the MQJYFamilyDetailWidget from it
 * is started and returned, and className is set afterwards.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.family.detail.MQJYFamilyDetailWidget;

/**
 * 家族 详情
 */
public class MQJYFamilyDetailActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_detail_mqjy);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.fullScreen(this);//设置全屏模式
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MQJYFamilyDetailWidget rootWidget = findViewById(R.id.widget);
        rootWidget.start(this);
        return rootWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Unlike the apply screen, className is assigned only after the superclass call, so it is
        // not yet set while super.onAfterCreate runs.
        super.onAfterCreate(savedInstanceState);
        className = "FamilyDetailActivity";
    }
}
