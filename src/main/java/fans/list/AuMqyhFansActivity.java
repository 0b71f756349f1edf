/*
 * Hosts the fan list widget in an activity with a title and a left back icon that closes it; the
 * widget is found in the inflated layout and started with this activity.
 */
package fans.list;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import mq.yh.au.fans.R;

public class AuMqyhFansActivity extends BaseActivity {
    private AuMqjyFansWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_au_mqyh_fans);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("粉丝");
        setLeftPic(R.mipmap.icon_back_black, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The activity layout must contain a view with id widget of type AuMqjyFansWidget, or this
        // cast fails.
        widget = (AuMqjyFansWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
