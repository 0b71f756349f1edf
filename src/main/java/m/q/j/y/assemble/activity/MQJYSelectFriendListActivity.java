/*
 * Shows the friend-selection list, using MqjyAboutMeBaseActivity as its base. The layout's
 * MqjySelectFriendListWidget is started with this activity and returned to the base. After
 * creation a fixed title and a back icon that finishes are set.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import app.aboutme.MqjyAboutMeBaseActivity;
import m.q.j.y.assemble.R;
import m.q.j.y.selectfriends.MqjySelectFriendListWidget;

public class MQJYSelectFriendListActivity extends MqjyAboutMeBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_friend_list_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast throws ClassCastException if the view with id widget in this layout is not a
        // MqjySelectFriendListWidget.
        MqjySelectFriendListWidget widget = (MqjySelectFriendListWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("密友");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

}
