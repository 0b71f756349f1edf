/*
 * Picture preview screen: the layout's PicturePreviewWidget is started with this activity and
 * returned to the base class. The status bar is coloured dark once the content is set, and
 * className is set before the base post-create step.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.kiwi.view.PicturePreviewWidget;

import m.q.j.y.assemble.R;

/**
 * 图片预览
 */
public class MQJYPicturePreviewActivity extends BaseActivity {

    private PicturePreviewWidget previewWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before super.onAfterCreate so the base class reads this name.
        className = "PreviewActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // This layout uses R.id.preview_widget rather than the R.id.widget id the other screens
        // use.
        previewWidget = findViewById(R.id.preview_widget);
        previewWidget.start(this);
        return previewWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview);
        super.onCreateContent(savedInstanceState);
        // Applied after the content and base setup, so the dark status bar is not overridden by
        // them.
        StatusBarHelper.setStatusBarColor(this, android.R.color.background_dark, false);
    }

}
