// Stand-in for outside code: Agora RTC SDK. Own code, not the library's.
package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK's {@code IRtcEngineEventHandler}: what the {@link RtcEngine}
 * stand-in reports. Every callback does nothing unless overridden.
 */
public abstract class IRtcEngineEventHandler {

    public static class ClientRole {
        public static final int CLIENT_ROLE_BROADCASTER = 1;
        public static final int CLIENT_ROLE_AUDIENCE = 2;
    }

    /** Call statistics; the stand-in engine has only the call's length. */
    public static class RtcStats {
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** Not called by the stand-in engine: nobody else ever joins its channels. */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** Not called by the stand-in engine: nobody else ever joins its channels. */
    public void onUserOffline(int uid, int reason) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onError(int err) {
    }
}
