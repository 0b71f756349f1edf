/*
 * Hosts an MqjyTagWidget and lets it own both the screen title and the back icon's behaviour. The
 * title is read from getTagTitle() after creation, and the back icon calls handleBackClick()
 * instead of finishing the activity directly.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.subinfo.tag.MqjyTagWidget;

public class MQJYTagActivity extends BaseActivity {

    /**
     * Set only in onCreateWidget; both later uses guard against it still being null.
     */
    private MqjyTagWidget tagWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        tagWidget = (MqjyTagWidget) findViewById(R.id.widget);
        tagWidget.start(this);
        return tagWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if(tagWidget!=null){
            setTitle(tagWidget.getTagTitle());
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The back icon is bound after super.addViewAction(), so this listener is the one set on
        // it here, and it delegates to the widget.
        setLeftPic(R.mipmap.icon_back_black,backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(tagWidget!=null){
                tagWidget.handleBackClick();
            }
        }
    };
}
