/*
 * Audio-tag screen that inflates its layout, starts the audio-tag widget with this activity, and
 * gives the title bar a string-resource title and a back icon that asks the widget to close.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.subinfo.audiotag.MqjyAudioTagWidget;

public class MqjyAudioTagActivity extends BaseActivity {

    /**
     * Stored so that the back listener can reach the widget that was started in onCreateWidget.
     */
    private MqjyAudioTagWidget audioTagWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_audio_tag);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        audioTagWidget = (MqjyAudioTagWidget) findViewById(R.id.widget);
        audioTagWidget.start(MqjyAudioTagActivity.this);
        return audioTagWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The back icon goes through the widget's closeWidget rather than finish, so the widget
        // controls how the screen closes.
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setTitle(R.string.title_audio_tag);
    }

    /**
     * The null check covers a click that arrives before onCreateWidget has assigned the field. In
     * that case the tap does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (audioTagWidget != null) {
                audioTagWidget.closeWidget();
            }
        }
    };

}
