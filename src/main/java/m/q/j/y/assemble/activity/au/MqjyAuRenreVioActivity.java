/*
 * Hosts a BeltaZoSexWidgetAuMqjy from R.id.widget and starts it with this activity, setting no
 * title or back icon here.
 */
package m.q.j.y.assemble.activity.au;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import au.renrevio.BeltaZoSexWidgetAuMqjy;

public class MqjyAuRenreVioActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_perfectinformationsex_aumqjy);
        super.onCreateContent(savedInstanceState);
    }

    private BeltaZoSexWidgetAuMqjy beltaZoSexWidget = null;

    /**
     * An empty override, so the base addViewAction never runs and nothing is added to the top bar
     * here.
     */
    @Override
    protected void addViewAction() {
    }

    @Override
    protected CoreWidget onCreateWidget() {
        beltaZoSexWidget = (BeltaZoSexWidgetAuMqjy) findViewById(R.id.widget);
        beltaZoSexWidget.start(this);
        return beltaZoSexWidget;
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }


}
