/*
 * Shows the teen-mode screen with a logout view whose tap calls the inherited resetPresenter(),
 * and gives onBackPressed an empty body.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import app.valnodex.widget.MqjyTeenagersBaseActivity;
import m.q.j.y.assemble.R;

public class MQJYTeenagersActivity extends MqjyTeenagersBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // Does not call super.addViewAction(), so the logout listener is the only action attached
        // in this class.
        findViewById(R.id.tv_logout_teenagers).setOnClickListener(logoutListener);
    }

    private View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_logout_teenagers) {
                resetPresenter();
            }
        }
    };

    //屏蔽系统返回键
    @Override
    public void onBackPressed() {
    }
}
