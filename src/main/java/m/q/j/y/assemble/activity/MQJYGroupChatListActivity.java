/*
 * Hosts the group list: ads are switched off before creation, the MQJYGroupChatListWidget from the
 * layout is started, and the title and back icon are set after the superclass finishes.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.groupchat.list.MQJYGroupChatListWidget;

/**
 * Description:群列表
 */
public class MQJYGroupChatListActivity extends BaseActivity {

	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		super.onBeforeCreate(savedInstanceState);
		// Switched off here, earlier than on the other screens, which call setShowAd inside
		// onCreateContent.
		setShowAd(false);
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_chat_list_mqjy);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		MQJYGroupChatListWidget rootWidget = findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.hi_everybody);
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				finish();
			}
		});
	}

}
