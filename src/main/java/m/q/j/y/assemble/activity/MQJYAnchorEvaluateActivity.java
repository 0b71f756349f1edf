/*
 * Hosts the anchor evaluation screen by inflating its layout and starting the AnchorEvaluateWidget
 * found there with this activity; this activity sets no title or back arrow.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.module.anchorevalute.AnchorEvaluateWidget;

import m.q.j.y.assemble.R;

public class MQJYAnchorEvaluateActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchor_evaluate_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AnchorEvaluateWidget widget = (AnchorEvaluateWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
