package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls over a video view. Control components (a cover, a page of a video list) hear each
 * play state; a component added as private stays where it is in its own layout, any other one is
 * put over the video.
 */
public class StandardVideoController extends FrameLayout {

    /** A control that follows the play state. */
    public interface ControlComponent {
        void onPlayStateChanged(int playState);
    }

    private final List<View> components = new ArrayList<>();
    private boolean showLoading = true;
    private boolean gestureEnabled = true;

    public StandardVideoController(Context context) {
        super(context);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addControlComponent(View component, boolean isPrivate) {
        if (component == null || components.contains(component)) {
            return;
        }
        components.add(component);
        if (!isPrivate) {
            addView(component, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void removeAllControlComponent() {
        for (View component : components) {
            if (component.getParent() == this) {
                removeView(component);
            }
        }
        components.clear();
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /** Whether swipes over the video seek and change volume. */
    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    /** The video's play state, handed to every component. */
    public void setPlayState(int playState) {
        for (View component : new ArrayList<>(components)) {
            if (component instanceof ControlComponent) {
                ((ControlComponent) component).onPlayStateChanged(playState);
            }
        }
    }
}
