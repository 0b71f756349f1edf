/*
 * Common-phrase list screen that hosts the list widget from its layout. Its title bar has a back
 * icon that closes the screen and an add button that opens the add-phrase screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.commonwords.MqjyCommonWordsWidget;

/**
 * 常用语
 */

public class MqjyCommondWordsActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_commonwords_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, topLeftClickListener);
        setRightText(R.string.add_commonwords, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the add screen; goTo is given only the target class, with no extra data.
                goTo(MqjyCommonWordsAddActivity.class);
            }
        });
        setTitle("常用语");
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Started with this activity and returned to the base class. This class keeps no reference
        // to it.
        MqjyCommonWordsWidget commonWordsWidget = (MqjyCommonWordsWidget) findViewById(R.id.widget);
        commonWordsWidget.start(this);
        return commonWordsWidget;
    }

    /**
     * Built with the false argument, unlike the no-argument listeners on the other screens.
     * onViewClick still checks the id, so only the top-left view closes the screen.
     */
    private ViewClickListener topLeftClickListener = new ViewClickListener(false) {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };
}
