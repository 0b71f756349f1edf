/*
 * Holds one app-wide VideoWorker and forwards video calls to it. The manager itself is built
 * lazily by the nested holder class on the first getInstance call. The worker is built by
 * createEngine on its first call, using the runtime context, and is reused afterwards. Until a
 * worker exists, every forwarding method does nothing, and createRendererView logs and returns
 * null.
 */
package com.app.xagoravideo;

import android.view.SurfaceView;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.xagora.BaseEngine;
import com.app.xagora.BaseEngineWorker;
import com.app.xagora.EngineEventListener;

public class VideoEngineManager extends BaseEngine {
    private static class InstanceHolder {
        private static VideoEngineManager INSTANCE = new VideoEngineManager();
    }
    public static VideoEngineManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    private VideoWorker worker = null;
    @Override
    protected BaseEngineWorker createEngine(String appId, int resolution, int role, EngineEventListener handler) {
        // Only the first call builds a worker; later calls return the same one and ignore their
        // appId, resolution, role and handler.
        if (worker == null) {
            worker = new VideoWorker( RuntimeData.getInstance().getContext(),appId,resolution,role,handler);
        }
        return worker;
    }

    public SurfaceView createRendererView() {
        if (worker == null) {
            // The log always shows a null worker here, since this branch only runs when there is
            // none.
            MLog.i("createRendererView ", " workerThread "+worker);
            return null;
        }
        return worker.createRendererView();
    }

    public void switchCamera() {
        if (worker == null) {
            return;
        }
        worker.switchCamera();
    }
    public void setBeautyOptions(int brightness, int smoothness, int redness) {
        if (worker == null) {
            return;
        }
        worker.setBeautyOptions(brightness,smoothness,redness);
    }
    public void setupRemoteVideo(SurfaceView remoteView, int remoteUid) {
        if (worker == null) {
            return;
        }
        worker.setupRemoteVideo(remoteView, remoteUid);
    }


    public void setLocalVideoConfig(SurfaceView localView, int localUid,boolean muteLocal) {
        if (worker == null) {
            return;
        }
        // Only local fields are filled in; the remote view stays null and the remote uid and
        // statusCode stay 0, and the worker's local path never reads them.
        VideoCanvasParams params = new VideoCanvasParams();
        params.localView = localView;
        params.localUid = localUid;
        params.muteLocal = muteLocal;
        worker.applyLocalVideoConfig(params);
    }

    public void setVideoConfig(SurfaceView localView, int localUid,boolean muteLocal,SurfaceView remoteView,int remoteUid,int statusCode) {
        if (worker == null) {
            return;
        }
        // Both sides plus statusCode travel in one request; the worker reports statusCode back to
        // its handler as a string once preview has started.
        VideoCanvasParams params = new VideoCanvasParams();
        params.localView = localView;
        params.localUid = localUid;
        params.muteLocal = muteLocal;
        params.remoteView = remoteView;
        params.remoteUid = remoteUid;
        params.statusCode = statusCode;
        worker.applyVideoConfig(params);
    }

    public void setClientRole(int role) {
        if (worker == null) {
            return;
        }
        worker.setClientRole(role);
    }
}
