/*
 * Activity that hosts the settings widget under a title bar whose back icon closes the screen.
 */
package setting.mysetting;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import mq.yh.au.setting.R;

/**
 * configuration
 */
public class AuMqyhMysettingActivity extends BaseActivity {
    private AuMqjyMySettingWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set first, because onCreateWidget finds the widget by id inside it.
        setContentView(R.layout.activity_au_mqyh_mysetting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("设置");
        setLeftPic(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        // The widget is started with this activity before it is returned.
        widget.start(this);
        return widget;
    }

}
