/*
 * Turns queued messages back into VideoWorker calls. Each case number is the code that the
 * matching worker method passes to dispatch, so the call is replayed here with its arguments
 * unpacked from msg.obj (views, arrays, flags, request objects) and msg.arg1 (uids). The base
 * handler sees every message first, and codes with no case here are left to it.
 */
package com.app.xagoravideo;

import android.os.Message;
import android.view.SurfaceView;

import com.app.xagora.EngineHandler;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

public class VideoMessageHandler extends EngineHandler {
    private VideoWorker worker;
    protected VideoMessageHandler(VideoWorker thread) {
        super(thread);
        this.worker = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handler gets every message, including the video codes below, before the switch
        // runs.
        super.handleMessage(msg);
        // Without a worker there is nothing to route the video cases to.
        if (worker == null) {
            return;
        }

        switch (msg.what) {
            case 12288:
                worker.switchCamera();
                break;
            case 12289:
                int[] intVal = (int[]) msg.obj;
                // Beauty values travel as brightness, smoothness and redness in one int array; a
                // null array or any other length is dropped silently.
                if (intVal != null && intVal.length == 3) {
                    worker.setBeautyOptions(intVal[0], intVal[1], intVal[2]);
                }
                break;
            case 12290:
                Boolean boolVal = (Boolean) msg.obj;
                worker.muteLocalVideoStream(boolVal);
                break;
            case 12291:
                SurfaceView localView = (SurfaceView) msg.obj;
                // The uid rides in arg1 because msg.obj already holds the view.
                int localUid = msg.arg1;
                worker.setupLocalVideo(localView, localUid);
                break;
            case 12292:
                SurfaceView remoteView = (SurfaceView) msg.obj;
                int remoteUid = msg.arg1;
                worker.setupRemoteVideo(remoteView, remoteUid);
                break;
            case 12293:
                worker.startPreview();
                break;
            case 12294:
                // Reuses the variable declared under 12290, since all cases share one switch
                // scope.
                boolVal = (Boolean) msg.obj;
                worker.stopPreview(boolVal);
                break;
            case 12295:
                VideoCanvasParams canvasParams = (VideoCanvasParams) msg.obj;
                worker.applyLocalVideoConfig(canvasParams);
                break;
            case 12296:
                canvasParams = (VideoCanvasParams) msg.obj;
                worker.applyVideoConfig(canvasParams);
                break;
            case 12297:
                worker.updateEncoderConfig();
                break;
            case 12304:
                IVideoSource source = (IVideoSource) msg.obj;
                // localUid is the variable declared under 12291, reassigned here from arg1.
                localUid = msg.arg1;
                worker.setVideoSource(source, localUid);
                break;
            case 12305:
                IVideoSink sink = (IVideoSink) msg.obj;
                // arg1 holds the uid here too, though the worker does not pass it on to the
                // engine.
                worker.setLocalVideoRenderer(sink, msg.arg1);
                break;
            case 12306:
                canvasParams = (VideoCanvasParams) msg.obj;
                worker.applyFullVideoConfig(canvasParams);
                break;
            case 12308:
                worker.notifyAudience();
                break;

        }
    }
}
