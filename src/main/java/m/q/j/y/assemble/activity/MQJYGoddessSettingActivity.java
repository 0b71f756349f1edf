/*
 * Hosts the goddess settings screen with a generic BaseWidget from layout _mqjy, a fixed title,
 * and a back icon that finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;

/**
 * Description：女神 设置
 */
public class MQJYGoddessSettingActivity extends BaseActivity {
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout._mqjy);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		// Only the BaseWidget type is required here, so any BaseWidget subclass placed under id
		// widget in the layout works without changing this code.
		BaseWidget rootWidget = (BaseWidget) findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		className = "GoddessSettingActivity";
		super.onAfterCreate(savedInstanceState);
		setTitle("女神设置");
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				finish();
			}
		});
	}
}
