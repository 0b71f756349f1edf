/*
 * Hosts the fee settings screen on top of MqjyFeeSettingBaseActivity: its layout's
 * MqjyFeeSettingWidget is started with this activity, then the title comes from the fee_setting
 * string and the back icon finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.feesetting.MqjyFeeSettingBaseActivity;
import m.q.j.y.feesetting.MqjyFeeSettingWidget;

/**
 * Description：计费设置
 */
public class MQJYFeeSettingActivity extends MqjyFeeSettingBaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fee_setting_mqjy);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		// The cast requires the view with id widget to be a MqjyFeeSettingWidget; any other type
		// throws ClassCastException.
		MqjyFeeSettingWidget rootWidget = (MqjyFeeSettingWidget) findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.fee_setting);
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				finish();
			}
		});
	}
}
