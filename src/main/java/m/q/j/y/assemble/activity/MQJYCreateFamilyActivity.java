/*
 * Hosts the create-family screen: it inflates its layout, starts the MQJYCreateFamilyWidget found
 * there with this activity, and after creation sets the title from a string resource and a back
 * arrow that finishes the activity.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import mqjy.family.create.MQJYCreateFamilyWidget;

//创建家族
public class MQJYCreateFamilyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Setting the layout before the base step lets the R.id.widget lookup find this layout's
        // widget.
        setContentView(R.layout.activity_create_family_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MQJYCreateFamilyWidget widget = (MQJYCreateFamilyWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstance) {
        super.onAfterCreate(savedInstance);
        // The title is resolved to a String here, whereas the sibling screens pass the resource
        // id.
        setTitle(getString(R.string.create_family));
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
