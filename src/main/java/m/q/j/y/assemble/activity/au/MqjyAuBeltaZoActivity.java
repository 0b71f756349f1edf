/*
 * Hosts a BeltaZoWidgetAuMqjy from R.id.widget, started with this activity, plus a back icon that
 * finishes it; no title is set here. The layout is set before the base content setup so the widget
 * lookup can find its view.
 */
package m.q.j.y.assemble.activity.au;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import au.beltazo.BeltaZoWidgetAuMqjy;

public class MqjyAuBeltaZoActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_beltazo_aumqjy);
        super.onCreateContent(savedInstanceState);
    }

    /**
     * Null until onCreateWidget assigns it.
     */
    private BeltaZoWidgetAuMqjy beltaZoWidget = null;

    @Override
    protected void addViewAction() {
        // Replaces the base addViewAction without calling it, so only the back icon is configured.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Throws ClassCastException if R.id.widget is not a BeltaZoWidgetAuMqjy; the
        // widget is started before it is returned to the base class.
        beltaZoWidget = (BeltaZoWidgetAuMqjy) findViewById(R.id.widget);
        beltaZoWidget.start(this);
        return beltaZoWidget;

    }


}
