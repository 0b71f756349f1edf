/*
 * Hosts the liveness check result screen on MQJYLivingResultBaseActivity, starting its layout's
 * MQJYLivingResultWidget and setting the same living_certif title and back icon as the
 * certification screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.verify.livingresult.MQJYLivingResultBaseActivity;
import app.verify.livingresult.MQJYLivingResultWidget;

/**
 * Description：活体认证结果
 */
public class MQJYLivingResultActivity extends MQJYLivingResultBaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_living_result_mqjy);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		MQJYLivingResultWidget rootWidget = (MQJYLivingResultWidget) findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// The title and back icon are set only after super.onAfterCreate, so they are applied
		// after whatever the base class does in that step.
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.living_certif);
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				finish();
			}
		});
	}

}
