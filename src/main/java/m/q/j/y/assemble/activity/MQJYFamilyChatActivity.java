/*
 * Hosts the family chat room: the layout's MQJYFamilyChatWidget is started with this activity and
 * returned as the root widget, with ads turned off and a transparent, dark-mode status bar.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.family.chat.MQJYFamilyChatWidget;

/**
 * Description：家族聊天室
 */
public class MQJYFamilyChatActivity extends BaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_family_chat_mqjy);
		super.onCreateContent(savedInstanceState);
		setShowAd(false);
		StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
		StatusBarHelper.setStatusBarDarkMode(this);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		MQJYFamilyChatWidget rootWidget = (MQJYFamilyChatWidget) findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}

	@Override
	protected boolean hideKeyboard(View v, MotionEvent ev) {
		return false;
	}

}
