/*
 * Carries one video setup request to the worker: local and remote views and uids, local mute flag,
 * status code, custom source and local renderer.
 */
package com.app.xagoravideo;

import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

public class VideoCanvasParams {
    public SurfaceView localView;
    public int localUid;
    public boolean muteLocal;
    public SurfaceView remoteView;
    public int remoteUid;
    public int statusCode;
    public IVideoSource videoSource;
    public IVideoSink localRenderer;

}
