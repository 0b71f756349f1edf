/*
 * Screen that hosts a video widget from its layout. After creation it sets a string-resource title
 * and a back icon whose click closes the screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.videogoddess.MQJYVideoGoddessWidget;

public class MQJYVideoGoddessActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_goddess_mqjy);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is found in the layout set by onCreateContent and started with this activity
        // before it is returned to the base class.
        MQJYVideoGoddessWidget videoGoddessWidget = (MQJYVideoGoddessWidget) findViewById(R.id.widget);
        videoGoddessWidget.start(this);
        return videoGoddessWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.video_goddess);
        // The listener only calls finish, so tapping the icon leaves the screen the same way as
        // any other finish call.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
