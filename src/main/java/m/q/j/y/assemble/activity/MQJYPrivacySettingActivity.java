/*
 * Hosts the privacy-setting screen: it inflates its own layout, hands that layout's
 * MqjyPrivacySettingWidget to the inherited base activity as the screen's widget, and then sets
 * the title and a back icon that closes the screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.privacysetting.MqjyPrivacySettingBaseActivity;
import app.privacysetting.MqjyPrivacySettingWidget;

public class MQJYPrivacySettingActivity extends MqjyPrivacySettingBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the super call, so the views exist when the base setup runs and
        // when onCreateWidget later looks them up.
        setContentView(R.layout.activity_privacy_setting_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast needs the view with id widget in this layout to be an MqjyPrivacySettingWidget.
        // start(this) binds it to this activity before it is returned to the base.
        MqjyPrivacySettingWidget widget = (MqjyPrivacySettingWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.privacy_setting);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

}
