/*
 * Occupation picker screen: hosts the layout's widget, starts it and returns it to the base class,
 * and sets the title and a back arrow that finishes the activity in addViewAction.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.subinfo.occupation.MqjyOccupationWidget;

public class MQJYOccupationActivity extends BaseActivity {

    private MqjyOccupationWidget occupationWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_occupation_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Kept in a field, though only this method uses it.
        occupationWidget = findViewById(R.id.widget);
        occupationWidget.start(this);
        return occupationWidget;
    }

    @Override
    protected void addViewAction() {
        // Base actions run first, then this screen's title and back arrow are applied.
        super.addViewAction();
        setTitle(R.string.title_select_occupation);
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    /**
     * Plain close; unlike the monologue screen, nothing is submitted on back.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
}
