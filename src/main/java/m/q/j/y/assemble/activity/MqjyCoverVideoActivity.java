/*
 * Cover-video screen that hosts the cover-video widget from its layout. After creation it sets the
 * title 封面视频 and a back icon that closes the screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.covervideo.MqjyCoverVideoWidget;

/**
 * 封面视频
 */
public class MqjyCoverVideoActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_cover_video_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Depends on onCreateContent having set the layout that holds R.id.widget. A view of
        // another type makes the cast throw.
        MqjyCoverVideoWidget coverVideoWidget = (MqjyCoverVideoWidget) findViewById(R.id.widget);
        coverVideoWidget.start(this);
        return coverVideoWidget;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is assigned before super.onAfterCreate, so the base call already sees it. The
        // title and back icon are set after that call returns.
        className = "CoverVideoActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("封面视频");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The back tap only finishes the activity; the widget is not told anything first.
                finish();
            }
        });
    }
}
