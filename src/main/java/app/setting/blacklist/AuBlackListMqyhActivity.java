/*
 * Activity for the blacklist page: it sets the layout, a title and a back button that closes the
 * page, and returns the layout's list widget, started with this activity, to the base activity.
 */
package app.setting.blacklist;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import mq.yh.au.setting.R;

public class AuBlackListMqyhActivity extends BaseActivity {
    private AuMqjyBlackListWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before calling super, so the base call runs with this content in
        // place.
        setContentView(R.layout.activity_au_black_list_mqyh);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("黑名单");
        setLeftPic(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires R.id.widget in this layout to be an AuMqjyBlackListWidget.
        widget = (AuMqjyBlackListWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
