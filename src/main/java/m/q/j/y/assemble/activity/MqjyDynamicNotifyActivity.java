/*
 * Dynamic-notification screen that hosts the notify widget from its layout. It sets the title 动态通知
 * and a back icon that closes the screen, and it keeps the keyboard from being hidden on touches.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.dynamicnotify.MqjyDynamicNotifyWidget;

public class MqjyDynamicNotifyActivity extends BaseActivity {

    private MqjyDynamicNotifyWidget dynamicNotifyWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is assigned before super.onAfterCreate, so the base call already sees this
        // name.
        className = "DynamicNotifyActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Found in the layout that onCreateContent set. A missing id makes start throw
        // NullPointerException.
        dynamicNotifyWidget = (MqjyDynamicNotifyWidget) findViewById(R.id.widget);
        dynamicNotifyWidget.start(this);
        return dynamicNotifyWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_dynamic_notify_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // The base addViewAction runs first, then the title and the back icon are set.
        super.addViewAction();
        setTitle("动态通知");
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    /**
     * Unlike the id-checking listeners, this one finishes on any view it is attached to; here that
     * is only the back icon.
     */
    private ViewClickListener backClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            finish();
        }
    };

    // 触摸时不自动收起键盘
    @Override
    protected boolean hideKeyboard(View v, MotionEvent event) {
        // Returning false for every touch keeps the soft keyboard open on this screen.
        return false;
    }
}
