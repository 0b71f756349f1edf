/*
 * Runs the say-hello screen on top of MQJYSayHelloBaseActivity. The layout supplies an
 * MQJYSayHelloWidget that is started with this activity and handed to the base. The title and back
 * icon are set after creation, and the top-right button is filled in whenever setRightButtonText
 * is called.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.y.h.sayhello.MQJYSayHelloBaseActivity;
import m.q.y.h.sayhello.MQJYSayHelloWidget;

public class MQJYSayHelloActivity extends MQJYSayHelloBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_say_hello_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MQJYSayHelloWidget widget = (MQJYSayHelloWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.encounter);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setRightButtonText(SpannableString  refreshString) {
        // btnRight is looked up lazily on the first call, so this works even if it was not bound
        // earlier. Every call also makes the button visible, and nothing here hides it again.
        if (btnRight == null) {
            btnRight = findViewById(R.id.btn_top_right);
        }
        btnRight.setText(refreshString);
        btnRight.setVisibility(View.VISIBLE);
    }
}
