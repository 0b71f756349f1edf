/*
 * Screen for posting a dynamic. It hosts the create-dynamic widget from its layout and wires a
 * title bar with the title 发布动态, a 发布 button that tells the widget to publish, and a back icon
 * that closes the screen.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.createdynamic.MqjyCreateDynamicWidget;

public class MqjyCreateDynamicActivity extends BaseActivity {
    /**
     * Assigned in onCreateWidget; the publish branch of the click listener reads it.
     */
    private MqjyCreateDynamicWidget createDynamicWidget;

    /**
     * One listener serves both title-bar buttons and tells them apart by id. The right button
     * calls publish with no null check, so it depends on onCreateWidget having assigned the widget
     * before the tap.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if(id == R.id.view_top_left){
                finish();
            }else if(id == R.id.view_top_right){
                createDynamicWidget.publish();
            }
        }
    };

    @Override
    protected CoreWidget onCreateWidget() {
        createDynamicWidget = (MqjyCreateDynamicWidget) findViewById(R.id.create_widget);
        createDynamicWidget.start(this);
        return createDynamicWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // className is set before setContentView and the super call, so any base code run from
        // super.onCreateContent already sees it.
        className = "CreateDynamicActivity";
        setContentView(R.layout.activity_mqjy_create_dynamic_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("发布动态");
        setRightText("发布", clickListener);
        setLeftPic(R.mipmap.icon_back_black, clickListener);

        // Runs after setRightText, so it styles the 发布 text already placed, using the main color
        // and a size of 14.0F.
        setRightTextColor(getResources().getColor(R.color.mainColor), 14.0F);
    }
}
