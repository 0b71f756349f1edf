// Stand-in for outside code: Agora RTC SDK. Own code, not the library's.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Stand-in for the Agora RTC SDK's {@code RtcEngine} (video-call engine; the served SDK carries
 * native engines that cannot run here). No media is captured, sent or received: the engine keeps
 * its settings, joins and leaves channels by reporting to its event handler, on the main thread,
 * with the channel and uid given (a uid of 0 gets one assigned), and answers 0 (success) or a
 * negative error code as the SDK does.
 */
public class RtcEngine {

    /** Error code: the call is not valid in the engine's current state. */
    public static final int ERR_NOT_READY = -3;

    private static RtcEngine engine;
    private static int nextUid = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;

    private String channel;
    private int uid;
    private long joinedAt;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean previewing;
    private boolean autoFocusFace;
    private boolean speakerphoneDefault;
    private int playbackVolume = 100;
    private CameraCapturerConfiguration cameraConfig;
    private VideoEncoderConfiguration encoderConfig;
    private BeautyOptions beautyOptions;
    private boolean beautyEnabled;
    private boolean frontCamera = true;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private IVideoSource videoSource;
    private IVideoSink localRenderer;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** Makes the one engine of the process; a second call before {@link #destroy} returns it. */
    /** The stand-in has no engine library, so it names no SDK version. */
    public static String getSdkVersion() {
        return "";
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (engine == null) {
            engine = new RtcEngine(handler);
        }
        return engine;
    }

    public static synchronized void destroy() {
        engine = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** Joins channelName as uid (0 assigns one); the handler hears onJoinChannelSuccess. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return ERR_NOT_READY;
        }
        final int joinedUid = uid != 0 ? uid : nextUid++;
        channel = channelName;
        this.uid = joinedUid;
        joinedAt = SystemClock.elapsedRealtime();
        report(() -> handler.onJoinChannelSuccess(channelName, joinedUid, 0));
        return 0;
    }

    /** Leaves the current channel; the handler hears onLeaveChannel with the call's length. */
    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        uid = 0;
        report(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int setChannelProfile(int profile) {
        if (channel != null) {
            return ERR_NOT_READY;
        }
        channelProfile = profile;
        return 0;
    }

    /** Only a live-broadcasting channel has roles; a change in a channel is reported. */
    public synchronized int setClientRole(int role) {
        if (channelProfile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            return ERR_NOT_READY;
        }
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            report(() -> handler.onClientRoleChanged(oldRole, role));
        }
        return 0;
    }

    /** No camera is driven, so face auto-focus is never supported. */
    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    public int setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        if (enabled && !isCameraAutoFocusFaceModeSupported()) {
            return ERR_NOT_READY;
        }
        autoFocusFace = enabled;
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        cameraConfig = config;
        frontCamera = config == null
                || config.cameraDirection == CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfig = config;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    /** Nobody else is in the channel, so there is no remote stream to mute. */
    public int muteRemoteVideoStream(int uid, boolean muted) {
        return ERR_NOT_READY;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -2;
        }
        playbackVolume = volume;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speaker) {
        speakerphoneDefault = speaker;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public boolean setVideoSource(IVideoSource source) {
        videoSource = source;
        return true;
    }

    public boolean setLocalVideoRenderer(IVideoSink sink) {
        localRenderer = sink;
        return true;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public String getChannel() {
        return channel;
    }

    public int getUid() {
        return uid;
    }

    private void report(Runnable callback) {
        if (handler != null) {
            mainHandler.post(callback);
        }
    }
}
