/*
 * Full-screen video screen that inflates its layout, starts the play widget found under
 * R.id.video_play_widget with this activity, and puts the status bar into dark mode.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.fullscreenplay.MqjyFullScreenPlayWidget;

/**
 * 全屏视频播放
 */
public class MqjyFullScreenPlayActivity extends BaseActivity {
    private MqjyFullScreenPlayWidget fullScreenPlayWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is set before super.onAfterCreate, so the base call already sees it.
        className = "FullScreenPlayActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The lookup uses R.id.video_play_widget rather than R.id.widget, so the layout must
        // declare the widget under that id or start throws NullPointerException.
        fullScreenPlayWidget = (MqjyFullScreenPlayWidget) findViewById(R.id.video_play_widget);
        fullScreenPlayWidget.start(this);
        return fullScreenPlayWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_video_play_mqjy);
        super.onCreateContent(savedInstanceState);
        // Dark mode is applied after the base onCreateContent returns.
        StatusBarHelper.setStatusBarDarkMode(this);
    }
}
