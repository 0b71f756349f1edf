/*
 * Peer-to-peer video screen that hosts the layout's video widget, starts it with this activity and
 * returns it to the base class. It also binds the base class's viewRight field to the top-right
 * title view and sets the title in addViewAction.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.video.p2pvideo.MQJYP2pVideoWidget;
import app.video.p2pvideo.P2pVideoView;

public class MQJYP2pVideoActivity extends BaseActivity implements P2pVideoView {

    private MQJYP2pVideoWidget videoWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_p2p_video_mqjy);
        super.onCreateContent(savedInstanceState);
        // Looked up after super.onCreateContent, once the layout set above is in place.
        viewRight = findViewById(R.id.view_top_right);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        videoWidget = findViewById(R.id.widget);
        videoWidget.start(this);
        return videoWidget;
    }

    @Override
    protected void onResume() {
        // Only delegates to the base class.
        super.onResume();
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.p2pvideo);
    }

}
