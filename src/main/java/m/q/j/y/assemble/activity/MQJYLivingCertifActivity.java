/*
 * Hosts the liveness certification screen on MQJYLivingCertifBaseActivity: the layout's
 * MQJYLivingCertifWidget is started with this activity, then the title is set from living_certif
 * and the back icon finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.livingcertif.MQJYLivingCertifBaseActivity;
import m.q.j.y.livingcertif.MQJYLivingCertifWidget;

/**
 * Description：活体认证
 */
public class MQJYLivingCertifActivity extends MQJYLivingCertifBaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_living_certif_mqjy);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		MQJYLivingCertifWidget rootWidget = (MQJYLivingCertifWidget) findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// MQJYLivingResultActivity uses the same living_certif title, so both steps of the check
		// show the same heading.
		setTitle(R.string.living_certif);
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				finish();
			}
		});
	}

}
