/*
 * Hosts the feedback screen: the MqjyFeedBackWidget in its layout is started and returned, and a
 * title bar is set up whose back icon finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import app.valnodex.widget.MqjyFeedBackWidget;
import m.q.j.y.assemble.R;

/**
 * Description：意见反馈
 */
public class MQJYFeedBackActivity extends BaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback_mqjy);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		MqjyFeedBackWidget rootWidget = (MqjyFeedBackWidget) findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// Set before the superclass call, so the value is already in place while
		// super.onAfterCreate runs.
		className = "FeedBackActivity";
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.feedback);
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				finish();
			}
		});
	}
}
