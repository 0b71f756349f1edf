/*
 * Hosts the liveness camera screen on MQJYLivingCameraBaseActivity, starting the
 * MQJYLivingCameraWidget from its layout; implementing CancelAdapt excludes this activity from
 * AutoSize's screen adaptation.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import liveness.livingcamera.MQJYLivingCameraBaseActivity;
import liveness.livingcamera.MQJYLivingCameraWidget;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Description：活体认证 摄像头
 */
public class MQJYLivingCameraActivity extends MQJYLivingCameraBaseActivity implements CancelAdapt {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_living_camera_mqjy);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		// The cast throws ClassCastException if the view with id widget is not a
		// MQJYLivingCameraWidget.
		MQJYLivingCameraWidget rootWidget = (MQJYLivingCameraWidget) findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
	}

}
