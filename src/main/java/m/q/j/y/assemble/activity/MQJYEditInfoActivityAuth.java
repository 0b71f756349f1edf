/*
 * Hosts the profile editing screen backed by MqjyEditInfoWidgetAuth. The widget from the layout is
 * kept in a field; the title is a fixed Chinese string for one's own profile or the other user's
 * nickname, with no save action. The back arrow and the back key call the widget's handleBack,
 * while onBackPressed calls saveInfo before the default back handling.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.editinfo.auth.MqjyEditInfoWidgetAuth;

/**
 * 编辑资料的界面
 */
public class MQJYEditInfoActivityAuth extends BaseActivity {

    /**
     * Set in onCreateWidget and null-checked at each use, so early callbacks are ignored.
     */
    private MqjyEditInfoWidgetAuth editInfoWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo_mqjy_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);   //不展示ad
    }

    @Override
    protected CoreWidget onCreateWidget() {
        editInfoWidget = (MqjyEditInfoWidgetAuth) findViewById(R.id.widget);
        editInfoWidget.start(this);
        return editInfoWidget;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstance) {
        super.onAfterCreate(savedInstance);
        // The back arrow is wired to handleBack rather than finish, leaving the exit decision to
        // the widget.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (editInfoWidget != null) editInfoWidget.handleBack();
            }
        });

        // A null getOtherUser means the signed-in user's own profile; a non-null user makes the
        // title that user's nickname.
        if (editInfoWidget != null) {
            User other = editInfoWidget.getOtherUser();
            if (other == null) { // 我自己
                setTitle("修改资料");
            } else { // other
                //设置title
                setTitle(other.getNickname());
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key ACTION_DOWN reaches handleBack; other keys are left alone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editInfoWidget != null) {
                editInfoWidget.handleBack();
            }
        }

        // false is returned for all keys and super.onKeyDown is not called.
        return false;

    }

    @Override
    public void onBackPressed() {
        // Saving happens before super.onBackPressed, so it is requested before the default back
        // handling.
        if (editInfoWidget != null)
            editInfoWidget.saveInfo();
        super.onBackPressed();

    }
}
