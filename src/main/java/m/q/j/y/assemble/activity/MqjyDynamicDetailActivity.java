/*
 * Dynamic-detail screen that hosts the detail widget from its layout. It turns off ad display and
 * statistics, and stops the base class from hiding the keyboard on touches.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.dynamicdetail.MqjyDynamicDetailWidget;

public class MqjyDynamicDetailActivity extends BaseActivity {
    private MqjyDynamicDetailWidget dynamicDetailWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_dynamic_detail_mqjy);
        // setShowAd and setNeedStatistical are called after the base onCreateContent returns.
        super.onCreateContent(savedInstanceState);
        //关闭广告展示
        setShowAd(false);
        setNeedStatistical(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The field holds the started widget, which is also returned to the base class.
        dynamicDetailWidget = (MqjyDynamicDetailWidget) findViewById(R.id.widget);
        dynamicDetailWidget.start(this);
        return dynamicDetailWidget;
    }

    // 触摸时不自动收起键盘
    @Override
    protected boolean hideKeyboard(View v, MotionEvent event) {
        // Every touch returns false, so the keyboard stays up while the user works in the detail
        // view.
        return false;
    }
}
