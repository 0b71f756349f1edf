/*
 * Hosts the nickname widget from its layout, starting it with this activity and returning it to
 * the base class.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import app.subinfo.nickname.MqjyNicknameWidget;

public class MQJYNickNameActivity extends BaseActivity {
    private MqjyNicknameWidget nicknameWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nick_name_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Kept in a field, although nothing else in this class reads it.
        nicknameWidget = findViewById(R.id.widget);
        nicknameWidget.start(this);
        return nicknameWidget;
    }

}
