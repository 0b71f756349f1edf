// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Og40;

/**
 * Stand-in for CameraX's {@code view.PreviewView} (camera-view, served but not on this build's
 * class path): the view a camera preview is drawn in. No camera is driven here, so it stays empty.
 */
public class PreviewView extends FrameLayout {

    private final Og40.SurfaceProvider surfaceProvider = new Og40.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Og40.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
