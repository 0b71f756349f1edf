/*
 * Chat-settings screen built on the about-me base activity. It inflates its layout, starts the
 * chat-settings widget with this activity, and adds a back icon that closes the screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import app.aboutme.MqjyAboutMeBaseActivity;
import m.q.j.y.assemble.R;
import app.chat.chatsetting.MqjyChatSettingWidget;

public class MqjyChatSettingActivity extends MqjyAboutMeBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_chat_setting_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Found in the layout set by onCreateContent. A missing id makes start throw
        // NullPointerException.
        MqjyChatSettingWidget chatSettingWidget = (MqjyChatSettingWidget) findViewById(R.id.widget);
        chatSettingWidget.start(this);
        return chatSettingWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // This screen uses the icon_title_back image rather than the black back icon used on the
        // other screens here. A tap only calls finish.
        setLeftPic(R.mipmap.icon_title_back, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
