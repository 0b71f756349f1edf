/*
 * Full-screen page that shows the followed-users widget under a title bar whose back icon closes
 * the page.
 */
package fans.myfollow;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import mq.yh.au.fans.R;

public class AuMqyhFollowActivity extends BaseActivity {
    private AuMqjyFollowWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_au_mqyh_follow);
        // onCreateWidget finds the widget by id, which needs this layout to be set first.
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("关注");
        setLeftPic(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (AuMqjyFollowWidget) findViewById(R.id.widget);
        // The widget is started with this activity before it is returned to the base class.
        widget.start(this);
        return widget;
    }
}
