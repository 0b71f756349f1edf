// Stand-in for outside code: Agora RTC SDK. Own code, not the library's.
package io.agora.rtc.video;

import android.view.View;

/**
 * Stand-in for the Agora RTC SDK's {@code video.VideoCanvas}: where a user's video is drawn.
 */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    public final View view;
    public final int renderMode;
    public final int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
