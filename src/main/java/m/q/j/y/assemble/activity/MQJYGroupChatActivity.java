/*
 * Hosts the group chat room: the layout's MQJYGroupChatWidget is started and returned, ads are
 * off, and the status bar is transparent in dark mode, as on the family chat screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.groupchat.chat.MQJYGroupChatWidget;

/**
 * Description：群聊室
 */
public class MQJYGroupChatActivity extends BaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_chat_mqjy);
		super.onCreateContent(savedInstanceState);
		setShowAd(false);
		StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
		StatusBarHelper.setStatusBarDarkMode(this);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		MQJYGroupChatWidget rootWidget = (MQJYGroupChatWidget) findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}

	@Override
	protected boolean hideKeyboard(View v, MotionEvent ev) {
		return false;
	}

}
