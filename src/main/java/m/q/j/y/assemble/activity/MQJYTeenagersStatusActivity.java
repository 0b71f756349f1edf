/*
 * Shows the teen-mode status screen and routes both exits through one back handler. The top-left
 * icon and the hardware back key both end in backClickListener. That listener checks SPManager for
 * a teen-mode password saved for the current user. If one is found, it calls
 * onTeenagerPasswordExit() on the chat service before finishing.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.controller.ServiceHub;
import com.app.util.SPManager;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import teenagers.status.MqjyTeenagersStatusBaseActivity;
import teenagers.status.MqjyTeenagersStatusBaseWidget;

public class MQJYTeenagersStatusActivity extends MqjyTeenagersStatusBaseActivity {

    private MqjyTeenagersStatusBaseWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_status_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (MqjyTeenagersStatusBaseWidget) findViewById(R.id.widget_teenagers_status);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black,backClickListener);
        setTitle(R.string.teenagers_status_title);
    }

    /**
     * 点击返回的时候 判断是否设置过青少年模式的密码
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.view_top_left){
                // The key is the user id followed by a fixed suffix, so a user with id 1234 reads
                // 1234teenages_pwd_key. An empty or missing value skips the chat-service call, but
                // the screen still finishes.
                String key = ServiceHub.getUserApi().getCurrentUser().getId() + "teenages_pwd_key";
                String password = SPManager.getInstance().getString(key);
                if (!TextUtils.isEmpty(password)) {
                    ServiceHub.getChatService().onTeenagerPasswordExit();
                }
                finish();
            }
        }
    };

    //按返回键时同回退按钮点击逻辑
    @Override
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK==keyCode){
            findViewById(R.id.view_top_left).performClick(); //同回退按钮点击逻辑
            // Returns without calling super.onKeyDownWidget, so the base handling is skipped for
            // the back key only; every other key still goes to the base.
            return true;
        }
        return super.onKeyDownWidget(keyCode, event);
    }
}
