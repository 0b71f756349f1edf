/*
 * Shows group members and toggles a gift-sending mode. The top-bar views are looked up from this
 * layout into inherited fields, and onCreateWidget keeps the MQJYGroupMembersWidget in
 * membersWidget. One shared listener on both top-bar buttons flips between normal mode, where the
 * left icon closes the screen, and gift mode, where the left text button leads back.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.groupchat.members.MQJYGroupMembersWidget;

/**
 * Description:群成员
 */
public class MQJYGroupMembersActivity extends BaseActivity {

	private MQJYGroupMembersWidget membersWidget;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_members_mqjy);
		super.onCreateContent(savedInstanceState);
		setNeedStatistical(false);
        // These inherited fields are assigned from this layout so that the listener below reads
        // the visibility of the views actually shown.
        btnLeft = (TextView) findViewById(R.id.btn_top_left);
        viewLeft = findViewById(R.id.view_top_left);
        ivLeft = (ImageView) findViewById(R.id.iv_top_left);
        btnRight = (TextView) findViewById(R.id.btn_top_right);
        viewRight = findViewById(R.id.view_top_right);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		membersWidget = findViewById(R.id.widget);
		membersWidget.start(this);
		return membersWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.members_list);
		setLeftPic(R.mipmap.icon_back_black, actionClickListener);
		setRightText(R.string.send_gift, actionClickListener);
	}

	// 左右按钮切换送礼模式，非送礼模式下左键返回
	private ViewClickListener actionClickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (v.getId() == R.id.view_top_left) {
				if (ivLeft.getVisibility() == View.VISIBLE) {
					finish();
				}else {
					btnLeft.setVisibility(View.GONE);
					ivLeft.setVisibility(View.VISIBLE);
					btnRight.setVisibility(View.VISIBLE);

					membersWidget.setGiftMode(false);
				}
			} else if (v.getId() == R.id.view_top_right) {
				if (btnRight.getVisibility() == View.VISIBLE) {
					membersWidget.setGiftMode(true);

					btnLeft.setVisibility(View.VISIBLE);
					ivLeft.setVisibility(View.GONE);
					btnRight.setVisibility(View.GONE);
				}
			}
		}
	};

}
