/*
 * Shows the user's own posts (我的动态) by hosting a MqjyPelnoTorWidget from R.id.mine_widget, with a
 * back icon and a 发布 text button on the right. The button opens the chat service's publish screen,
 * but only once onCreateWidget has stored the widget. className is set before the base
 * onAfterCreate so the base sees the value during that call.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.controller.ServiceHub;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.pelnotor.MqjyPelnoTorWidget;

public class MqjyPelnoTorActivity extends BaseActivity {

    private MqjyPelnoTorWidget pelnoTorWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "PelnoTorActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        pelnoTorWidget = (MqjyPelnoTorWidget) findViewById(R.id.mine_widget);
        pelnoTorWidget.start(this);
        return pelnoTorWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_mine_dynamic_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // Base view actions run first, then this screen adds its own title and buttons.
        super.addViewAction();
        setTitle("我的动态");
        setLeftPic(R.mipmap.icon_back_black, backListener);
        setRightText("发布", new ViewClickListener() {
            @Override
            public void onClick(View v) {
                if (pelnoTorWidget != null)
                    ServiceHub.getChatService().openPublishDynamic();
            }
        });


        // Recolors the right-hand text button created by setRightText just above with the main
        // color.
        getBtnRight().setTextColor(getResources().getColor(R.color.mainColor));

    }

    private ViewClickListener backListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
