package com.app.dialog;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.app.activity.BaseActivity;

/**
 * An activity shown as a dialog: its layout (layoutId) sits in a window placed with setGravity
 * and, with setFullWidth, as wide as the screen. setupWindow applies these; subclasses set them
 * there before calling up.
 */
public abstract class BaseActivityDialog extends BaseActivity {

    private int gravity = Gravity.CENTER;
    private boolean fullWidth;

    /** The dialog's layout. */
    public abstract int layoutId();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setRequestedOrientation();
        setContentView(layoutId());
        setupWindow();
        super.onCreateContent(savedInstanceState);
    }

    /** Keeps the dialog upright; a dialog that may turn overrides this. */
    public void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    /** Places the window: gravity, width, and a clear background around the layout. */
    public void setupWindow() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
