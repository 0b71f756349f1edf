/*
 * Hosts the family list page, starting the MQJYFamilyListPageWidget from its layout with ads and
 * statistics turned off.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.family.list.MQJYFamilyListPageWidget;

/**
 * Description:家族列表
 */
public class MQJYFamilyListPageActivity extends BaseActivity {
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_family_list_page_mqjy);
		super.onCreateContent(savedInstanceState);
		setShowAd(false);
		setNeedStatistical(false);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		// The cast throws ClassCastException if the view with id widget in this layout is of
		// another type.
		MQJYFamilyListPageWidget rootWidget = (MQJYFamilyListPageWidget)findViewById(R.id.widget);
		rootWidget.start(this);
		return rootWidget;
	}
}
