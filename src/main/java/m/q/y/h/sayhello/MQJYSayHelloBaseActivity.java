/*
 * Activity base for the batch greeting screen: it sets its class name, turns off ads, and lets the
 * widget show text on the title bar's right button.
 */
package m.q.y.h.sayhello;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.app.activity.BaseActivity;

/**
 * 邂逅（批量打招呼）Activity 基类。标题栏右侧按钮显示 widget 给出的“换一批”文字。
 */
public class MQJYSayHelloBaseActivity extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        //规范类名称
        className = "SayHelloActivity";
        // The class name is set before super, so it is already in place while the base
        // onAfterCreate runs.
        super.onAfterCreate(savedInstanceState);
        setShowAd(false);
    }

    /**
     * 设置标题栏右侧按钮的文字并显示它
     */
    public void setRightButtonText(SpannableString refreshString) {
        if (btnRight != null) {
            btnRight.setText(refreshString);
            btnRight.setVisibility(View.VISIBLE);
        }
    }
}
