package com.app.xagora;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The process's RTC engine and what it is used for now: scene 0 idle, 1 a call, 2 a living room,
 * 3 a voice room; in a call also whether it is a group call. Subclasses make the worker that
 * drives the engine (createEngine) and set the scene while a session runs.
 */
public abstract class BaseEngine {

    public static final int SCENE_NONE = 0;
    public static final int SCENE_CALL = 1;
    public static final int SCENE_LIVING_ROOM = 2;
    public static final int SCENE_VOICE_ROOM = 3;

    protected volatile int scene = SCENE_NONE;
    protected volatile boolean groupCall;

    protected abstract BaseEngineWorker createEngine(String appId, int resolution, int role, EngineEventListener handler);

    public String getAgoraVersion() {
        return RtcEngine.getSdkVersion();
    }

    public int getScene() {
        return scene;
    }

    /** Whether a session (a call or a room) uses the engine now. */
    public boolean isEngineBusy() {
        return scene != SCENE_NONE;
    }

    public boolean isInGroupCall() {
        return scene == SCENE_CALL && groupCall;
    }

    public boolean isLivingRoomActive() {
        return scene == SCENE_LIVING_ROOM;
    }

    public boolean isVoiceRoomActive() {
        return scene == SCENE_VOICE_ROOM;
    }

    /** The worker of the call that talks now, if any. */
    private BaseEngineWorker callWorker;

    /**
     * A one-to-one call talks from now on: the engine joins the call's channel as uid and is
     * busy with the call until leaveCall.
     */
    public void joinCall(String channel, int uid) {
        callWorker = createEngine(null, 1, IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER, null);
        groupCall = false;
        scene = SCENE_CALL;
        callWorker.sendCommand(new EngineCommand(EngineCommand.JOIN, channel, null, uid));
    }

    /** The call ended: the engine leaves its channel and is free again. */
    public void leaveCall() {
        if (scene != SCENE_CALL) {
            return;
        }
        scene = SCENE_NONE;
        if (callWorker != null) {
            callWorker.sendCommand(new EngineCommand(EngineCommand.LEAVE, null, null, 0));
        }
    }
}
