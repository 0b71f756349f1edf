/*
 * Shows a profile-completion screen whose only content is the MQJYBeltaZoWidget from the layout.
 * The activity sets the title text and colour, starts the widget with itself and hands it to the
 * base class, and it keeps the user on the screen by ignoring the back key.
 */
package m.q.j.y.assemble.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.beltazo.MQJYBeltaZoWidget;

public class MQJYBeltaZoActivity extends BaseActivity {

    private MQJYBeltaZoWidget perfectInfoWidget = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before findViewById in onCreateWidget can find R.id.widget.
        setContentView(R.layout.activity_beltazo_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        this.setTitle(R.string.perfect_information);
        // Colour is given as ARGB hex, here opaque dark grey.
        this.setTitleTextColor(Color.parseColor("#FF333333"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast assumes the layout's R.id.widget view is an MQJYBeltaZoWidget; any other view
        // type throws ClassCastException here.
        perfectInfoWidget = (MQJYBeltaZoWidget) findViewById(R.id.widget);
        perfectInfoWidget.start(this);
        return perfectInfoWidget;
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
