/*
 * Hosts profile editing for either the current user or another user. The widget created from the
 * layout is kept in a field and decides the title: with no other user, the screen shows the edit
 * title and a save action, otherwise the other user's nickname. The back arrow and the hardware
 * back key both route to the widget's handleBack, and onBackPressed saves through the widget
 * before the default back handling.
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
import m.q.j.y.m.editinfo.MqjyEditInfoWidget;

/**
 * 编辑资料的界面
 */
public class MQJYEditInfoActivity extends BaseActivity {

    /**
     * Assigned in onCreateWidget; every later use checks it for null, so callbacks that fire
     * before assignment do nothing.
     */
    private MqjyEditInfoWidget editInfoWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo_mqjy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);   //不展示ad
    }

    @Override
    protected CoreWidget onCreateWidget() {
        editInfoWidget = (MqjyEditInfoWidget) findViewById(R.id.widget);
        editInfoWidget.start(this);
        return editInfoWidget;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstance) {
        super.onAfterCreate(savedInstance);
        // The back arrow goes to the widget's handleBack, not to finish, so the widget decides how
        // leaving is handled.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (editInfoWidget != null) editInfoWidget.handleBack();
            }
        });

        // If the widget was never assigned, no title and no save action are set.
        if (editInfoWidget != null) {
            User other = editInfoWidget.getOtherUser();
            if (other == null) { // 我自己
                setTitle(R.string.title_edit_info);
                // The save action exists only when editing one's own profile; another user's
                // profile gets no right-hand action.
                setRightText(R.string.title_edit_save, new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (editInfoWidget != null)
                            editInfoWidget.saveInfo();
                    }
                });

                // The save label takes the main_button_bg_end color at size 14.
                setRightTextColor(getResources().getColor(R.color.main_button_bg_end), 14);
            } else { // other
                //设置title
                setTitle(other.getNickname());
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN calls handleBack; the key-up and all other keys pass
        // through.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editInfoWidget != null) {
                editInfoWidget.handleBack();
            }
        }

        // Returns false for every key, reporting the event as not consumed, and never calls
        // super.onKeyDown.
        return false;

    }

    @Override
    public void onBackPressed() {
        // saveInfo is called first and the default back handling runs after it; a null widget
        // skips straight to the default.
        if (editInfoWidget != null)
            editInfoWidget.saveInfo();
        super.onBackPressed();


    }
}
