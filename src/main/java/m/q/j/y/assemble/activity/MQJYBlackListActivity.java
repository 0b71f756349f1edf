/*
 * Hosts the blacklist screen: it inflates its layout, starts the MqjyBlackListWidget found there
 * with this activity, and after creation sets the blacklist title and a back arrow that finishes
 * the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.blacklist.MqjyBlackListBaseActivity;
import app.blacklist.MqjyBlackListWidget;

/***
 * 黑名单
 */
public class MQJYBlackListActivity extends MqjyBlackListBaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be in place before the base step, so the R.id.widget lookup sees it.
        setContentView(R.layout.activity_blacklist_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MqjyBlackListWidget widget = (MqjyBlackListWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstance) {
        super.onAfterCreate(savedInstance);

        setTitle(R.string.blacklist);
        // Tapping the back arrow finishes the activity and does nothing else.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
