/*
 * Shows a call-record screen titled 通话 from a fixed layout, with a back icon that finishes it; it
 * builds no CoreWidget of its own.
 */
package m.q.j.y.assemble.activity.au;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;

import m.q.j.y.assemble.R;

public class CallRecordAuActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_call_record_au);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // Does not call super.addViewAction(), so the base implementation is skipped here.
        setLeftPic(R.mipmap.icon_title_back, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("通话");
    }
}
