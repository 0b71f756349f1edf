/*
 * Screen for adding a common phrase. A widget from the layout does the work, and the title bar
 * routes Save to the widget's submit and Back to its goBack, so the widget decides what both
 * actions do.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.addcommonwords.MqjyAddCommonWordsWidget;

/**
 * 添加常用语
 */
public class MqjyCommonWordsAddActivity extends BaseActivity {

    /**
     * Stored as a field because both title-bar listeners call into this same widget.
     */
    private MqjyAddCommonWordsWidget addCommonWordsWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_commonword_add_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        addCommonWordsWidget = (MqjyAddCommonWordsWidget) findViewById(R.id.widget);
        addCommonWordsWidget.start(MqjyCommonWordsAddActivity.this);
        return addCommonWordsWidget;
    }

    @Override
    protected void addViewAction() {
        // The super call runs first, then the back icon, the save text and the title are set on
        // the title bar.
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        // Save calls submit on the widget. The null check makes a tap before onCreateWidget has
        // run do nothing.
        setRightText(R.string.save, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (addCommonWordsWidget != null) {
                    addCommonWordsWidget.submit();
                }
            }
        });
        setTitle(R.string.title_commonwords_add);
    }


    /**
     * Back does not finish here; it calls the widget's goBack, so closing the screen is up to the
     * widget.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (addCommonWordsWidget != null) {
                addCommonWordsWidget.goBack();
            }
        }
    };
}
