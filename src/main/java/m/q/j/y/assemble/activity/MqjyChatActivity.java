/*
 * Chat screen that inflates its layout and starts the chat widget with this activity. It sets a
 * transparent status bar in dark mode and stops the base class from hiding the keyboard on
 * touches.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.chat.MqjyChatWidget;

/**
 * 聊天界面
 */
public class MqjyChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_chat_mqjy);
        super.onCreateContent(savedInstanceState);
        // Makes the status bar transparent first, then switches it to dark mode.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(MqjyChatActivity.this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is a local variable. After it is returned, this class holds no reference to
        // it.
        MqjyChatWidget chatWidget = (MqjyChatWidget) findViewById(R.id.widget);
        chatWidget.start(this);
        return chatWidget;
    }

    // 触摸时不自动收起键盘
    @Override
    protected boolean hideKeyboard(View v, MotionEvent event) {
        // Returning false for every touch keeps the soft keyboard open while the user taps or
        // scrolls in the conversation.
        return false;
    }
}
