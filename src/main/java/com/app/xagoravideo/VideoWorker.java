/*
 * Drives an RtcEngine for video: role and channel setup, encoder profile, camera, beauty, local
 * and remote canvases, custom source and sink, and preview. Most public methods begin with
 * dispatch; codes from 12288 to 12308 are the cases VideoMessageHandler maps back to the same
 * method, and the body only goes on when dispatch returns true. The released flag, set by release
 * and cleared when a non-null event handler arrives, turns engine-facing calls into no-ops, and
 * previewing keeps startPreview from restarting a running preview. applyVideoConfig and
 * applyFullVideoConfig chain the single steps and end by reporting statusCode to the handler.
 */
package com.app.xagoravideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.app.util.MLog;
import com.app.xagora.BaseEngineWorker;
import com.app.xagora.EngineCommand;
import com.app.xagora.EngineEventListener;
import com.app.xagora.EngineHandler;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * 视频引擎配置
 */
public class VideoWorker extends BaseEngineWorker {
    /**
     * True from a startPreview that reached the engine until the next stopPreview; only those two
     * methods change it.
     */
    private boolean previewing = false;
    /**
     * Set last by release; while true, most engine-facing methods return early. setEventHandler
     * clears it so the worker can be used again.
     */
    private boolean released = false;

    public VideoWorker(Context ctx, String appId, int resolution, int role, EngineEventListener handler) {
        super(ctx, appId, resolution, handler);
        // clientRole lives in the base class, whose constructor does not take the role.
        this.clientRole = role;
    }

    @Override
    protected EngineHandler createHandler() {
        // Binds the message loop to this worker so dispatched calls come back to the methods
        // below.
        return new VideoMessageHandler(this);
    }

    @Override
    public void setEventHandler(EngineEventListener handler) {
        super.setEventHandler(handler);
        // A null handler leaves a released worker released.
        if (handler != null) {
            released = false;
        }
    }

    @Override
    protected void joinAsBroadcaster() {
        // Goes through the full role setup below, so encoder, camera and audio routing are set
        // along with the role.
        setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
    }

    /**
     * 推流/直播模式 角色设置
     */
    public void setClientRole(int role) {
        // The encoder profile for the current resolution is applied before the channel profile and
        // role.
        updateEncoderConfig();
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        rtcEngine.setClientRole(role);
        clientRole = role;
        MLog.d("setClientRole ","role="+role+"; Constants.CLIENT_ROLE_BROADCASTER="+IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);

        // Face autofocus is turned on exactly when the device reports support, and off otherwise.
        boolean support = rtcEngine.isCameraAutoFocusFaceModeSupported();
        rtcEngine.setCameraAutoFocusFaceModeEnabled(support);

        // Front camera, with capture output leaning towards performance.
        CameraCapturerConfiguration cfg = new CameraCapturerConfiguration(
                CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE,
                CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);
        rtcEngine.setCameraCapturerConfiguration(cfg);

        MLog.r("用户角色:"+role);
        // An audience stops both capture and sending of audio and video. A broadcaster gets both
        // back, as after an earlier audience role.
        if (role == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE) {
            // 禁止发送本地视频流
            rtcEngine.muteLocalVideoStream(true);
            rtcEngine.muteLocalAudioStream(true);
            rtcEngine.enableLocalVideo(false);
            rtcEngine.enableLocalAudio(false);
        } else {
            rtcEngine.enableVideo();
            rtcEngine.enableLocalVideo(true);
            rtcEngine.enableLocalAudio(true);
            rtcEngine.muteLocalVideoStream(false);
            rtcEngine.muteLocalAudioStream(false);
        }
        // Both roles end with playback volume 100 and audio routed to the speakerphone by default.
        rtcEngine.adjustPlaybackSignalVolume(100);
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
    }

    /**
     * 根据业务模式
     * @param mode audio 关闭本地视频, 其他模式开启本地视频
     */
    @Override
    public void setVideoMode(String mode, boolean muteLocalStream) {
        if (rtcEngine == null) {
            return;
        }
        // TextUtils.equals treats a null mode as not "audio", so null enables local video.
        if (TextUtils.equals(mode,"audio")) {
            rtcEngine.enableLocalVideo(false);
            rtcEngine.muteLocalVideoStream(true);
        } else {
            rtcEngine.enableLocalVideo(true);
            rtcEngine.muteLocalVideoStream(muteLocalStream);
        }
    }

    @Override
    public int getBitrate() {
        // Resolution 0 gives -1; every other value gives 1200, not only 1.
        if (resolution == 0) {
            return -1;
        }
        return 1200;
    }

    @Override
    public synchronized void sendCommand(EngineCommand cmd) {
        // When dispatch returns false the command is not handed to the base class from here.
        if (!dispatch(8208, -1, cmd)) {
            return;
        }
        super.sendCommand(cmd);
    }

    @Override
    public void release() {
        synchronized (this) {
            // Base release runs first, then stopPreview with tomain true, and the released flag is
            // set last.
            if (!dispatch(8209, -1, null)) {
                return;
            }

            synchronized (this) {
                super.release();
                stopPreview(true);
                released = true;
            }
        }
    }

    public void updateEncoderConfig() {
        if (!dispatch(12297, -1, null)) {
            return;
        }
        synchronized (this) {
            if (released) {
                return;
            }
            VideoEncoderConfiguration configuration;
            // Only resolution 1 selects 640x360, and the constructor's 24 fps is overwritten right
            // after; any other value, 0 included, falls to 320x180.
            if (resolution == 1) {
                 configuration = new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x360,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                        VideoEncoderConfiguration.STANDARD_BITRATE,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
                //640*360，FPS 18，纵横模式:自适应
                configuration.frameRate = 18;
            } else {
                //320*180，FPS 15，纵横模式:自适应
                configuration = new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_320x180,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        VideoEncoderConfiguration.STANDARD_BITRATE,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
                configuration.frameRate = 15;
            }
            rtcEngine.setVideoEncoderConfiguration(configuration);
        }
    }

    public SurfaceView createRendererView() {
        // No dispatch here: the view is created on the caller's thread from the worker's context.
        SurfaceView sfv = RtcEngine.CreateRendererView(context);
        return sfv;
    }

    public void switchCamera() {
        if (!dispatch(12288, -1, null)) {
            return;
        }
        // The null check after ensureEngine covers an engine that is still not there.
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        synchronized (this) {
            if (released) {
                return;
            }

            rtcEngine.switchCamera();
        }
    }

    public void setBeautyOptions(int brightness, int smoothness, int redness) {
        if (!dispatch(12289, -1, new int[]{brightness, smoothness, redness})) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        synchronized (this) {
            if (released) {
                return;
            }

            BeautyOptions beautyOptions = new BeautyOptions();
            // Each level is divided by 100, so brightness 50 becomes 0.5; values are not clamped.
            beautyOptions.lighteningLevel = brightness/100f;
            beautyOptions.smoothnessLevel = smoothness/100f;
            beautyOptions.rednessLevel = redness/100f;
            beautyOptions.lighteningContrastLevel = BeautyOptions.LIGHTENING_CONTRAST_NORMAL;
            // This call always enables beauty; nothing in this class turns it off.
            rtcEngine.setBeautyEffectOptions(true, beautyOptions);
        }
    }

    public void setupLocalVideo(SurfaceView view, int uid) {
        if (!dispatch(12291, uid, view)) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        if (released) {
            return;
        }

        // A null view skips the local canvas even though it still went through dispatch.
        if (view == null) {
            return;
        }

        // Hidden render mode fills the view and crops whatever does not fit.
        rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    public void setVideoSource(IVideoSource source, int uid) {
        if (!dispatch(12304, uid, source)) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        if (released) {
            return;
        }
        rtcEngine.setVideoSource(source);
    }

    public void setLocalVideoRenderer(IVideoSink sink, int uid) {
        if (!dispatch(12305, uid, sink)) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        if (released) {
            return;
        }
        rtcEngine.setLocalVideoRenderer(sink);
    }

    public void setupRemoteVideo(SurfaceView view, int uid) {
        if (!dispatch(12292, uid, view)) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        if (released) {
            return;
        }

        // Unlike setupLocalVideo, a null view is passed to the engine as given.
        rtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    public synchronized void stopPreview(boolean tomain) {
        // The flag is boxed so VideoMessageHandler can read it back from msg.obj.
        if (!dispatch(12294, -1, new Boolean(tomain))) {
            return;
        }
        // Cleared before the engine check, so a later startPreview restarts even if no engine was
        // present.
        previewing = false;
        if (rtcEngine == null) {
            // Message 34 goes out whether or not an engine exists, with tomain as its last
            // argument.
            handler.sendMessage(34, -1, null, tomain);
            return;
        }

        int ret = rtcEngine.stopPreview();
        MLog.i("stopPreview:" + ret + " thread:" + tomain);
        handler.sendMessage(34, -1, null, tomain);
    }

    public void startPreview() {
        if (!dispatch(12293, -1, null)) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        if (released) {
            return;
        }

        // A second start while previewing is ignored; only stopPreview resets the flag.
        if (previewing) {
            MLog.r("startPreview: already preview");
            return;
        }
        // The engine's preview is stopped directly, which neither sends message 34 nor touches
        // previewing.
        rtcEngine.stopPreview();
        MLog.r("startPreview");
        int ret = rtcEngine.startPreview();
        MLog.r("startPreview:" + ret);
        // Set even when the engine returns an error code.
        previewing = true;
    }

    @Override
    public void muteLocalVideoStream(boolean muted) {
        if (!dispatch(12290, -1, new Boolean(muted))) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }
        if (released) {
            return;
        }

        rtcEngine.muteLocalVideoStream(muted);
    }

    public void applyVideoConfig(VideoCanvasParams params) {
        if (!dispatch(12296, -1, params)) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        synchronized (this) {
            if (released) {
                return;
            }

            // Steps run in order: local canvas, optional mute, remote canvas, preview, then status
            // report; each step passes through its own dispatch check.
            setupLocalVideo(params.localView, params.localUid);

            // Only mutes; a false muteLocal leaves the current mute state as it was.
            if (params.muteLocal) {
                muteLocalVideoStream(true);
            }

            // The remote canvas is set even when remoteView is null.
            setupRemoteVideo( params.remoteView, params.remoteUid);
            startPreview();
            // statusCode is sent as a decimal string, so 0 becomes "0".
            handler.sendMessage(24, -1, String.valueOf(params.statusCode));
        }
    }

    public void applyFullVideoConfig(VideoCanvasParams params) {
        if (!dispatch(12306, -1, params)) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        synchronized (this) {
            if (released) {
                return;
            }
            // Source and renderer are set before the local canvas, with null values passed to the
            // engine as given.
            setVideoSource(params.videoSource,params.localUid);
            setLocalVideoRenderer(params.localRenderer, params.localUid);
            setupLocalVideo(params.localView, params.localUid);

            // Here the flag works both ways, so false unmutes.
            muteLocalVideoStream(params.muteLocal);
            // The remote canvas is optional in this path, unlike in applyVideoConfig.
            if (params.remoteView != null) {
                setupRemoteVideo( params.remoteView, params.remoteUid);
            }
            startPreview();
            handler.sendMessage(24, -1, String.valueOf(params.statusCode));
        }
    }

    public void applyLocalVideoConfig(VideoCanvasParams params) {
        if (!dispatch(12295, -1, params)) {
            return;
        }
        ensureEngine();
        if (rtcEngine == null) {
            return;
        }

        synchronized (this) {
            if (released) {
                return;
            }
            // Local-only path: canvas, mute either way, then preview; no status message is sent.
            setupLocalVideo(params.localView, params.localUid);
            muteLocalVideoStream(params.muteLocal);
            startPreview();
        }
    }


    public void notifyAudience() {
        if (!dispatch(12308, -1, null)) {
            return;
        }

        // Sends message 33 with the text "3" and leaves the engine alone.
        handler.sendMessage(33, -1, String.valueOf(3));
    }

    @Override
    public void stopAll() {

        if (!dispatch(4112, -1, null)) {
            return;
        }

        // Preview stops before the base stopAll runs.
        stopPreview(true);

        super.stopAll();
    }

    @Override
    public void onEvent(int msg) {

    }

    @Override
    public void muteRemoteVideoStream(int uid, boolean muted) {
        if (!dispatch(8228, uid, new Boolean(muted))) {
            return;
        }
        ensureEngine();
        // No released check here: a remote mute reaches the engine whenever one exists.
        if (rtcEngine != null) {
            rtcEngine.muteRemoteVideoStream(uid, muted);
        }
    }

    @Override
    public synchronized void switchRole(int role) {
        if (!dispatch(4115, -1, new Integer(role))) {
            return;
        }

        // With no engine the call does nothing and clientRole stays unchanged.
        if (rtcEngine != null) {
            rtcEngine.setClientRole(role);
            clientRole = role;

            // Unlike setClientRole, a broadcaster here gets audio only, with local video disabled
            // and muted; encoder, channel profile and camera are not touched.
            if (role == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER) {
                rtcEngine.enableLocalVideo(false);
                rtcEngine.enableLocalAudio(true);
                rtcEngine.muteLocalVideoStream(true);
                rtcEngine.muteLocalAudioStream(false);
            } else {
                // Any other role turns all local capture and sending off.
                rtcEngine.enableLocalVideo(false);
                rtcEngine.enableLocalAudio(false);
                rtcEngine.muteLocalVideoStream(true);
                rtcEngine.muteLocalAudioStream(true);
            }
        }
    }


}
