/*
 * Hosts the "about us" screen: it inflates its own layout, starts the MqjyAboutMeWidget found
 * there with this activity, and after creation sets the title and a back arrow that closes the
 * screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import app.aboutme.MqjyAboutMeBaseActivity;
import app.aboutme.MqjyAboutMeWidget;
import m.q.j.y.assemble.R;

/***
 * 关于我们
 */
public class MQJYAboutMeActivity extends MqjyAboutMeBaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must exist before the base step and the R.id.widget lookup, or that lookup
        // finds nothing.
        setContentView(R.layout.activity_about_me_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MqjyAboutMeWidget widget = (MqjyAboutMeWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstance) {
        super.onAfterCreate(savedInstance);
        setTitle(R.string.about_me);
        // The back arrow only finishes this activity and saves nothing.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
