/*
 * Activity hosting the about page: it sets the layout, adds a title and a back button that closes
 * the page, and hands the layout's widget, already started with this activity, to the base
 * activity.
 */
package app.setting.aboutme;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import mq.yh.au.setting.R;

/**
 * 关于我们页面
 */

public class AuAboutMeMqyhActivity extends BaseActivity {
    private AuMqjyAboutMeWidget widget;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before calling super, so the base call runs with this content already
        // in place.
        setContentView(R.layout.activity_au_about_me_mqyh);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("关于我们");
        setLeftPic(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires the layout's R.id.widget to be an AuMqjyAboutMeWidget; start(this)
        // runs before the base activity receives it.
        widget = (AuMqjyAboutMeWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
