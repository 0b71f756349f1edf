package com.app.xagora;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Hears an engine worker: the RTC engine's own events, and the worker's messages
 * (onEngineMessage) such as "video set up" or "preview stopped".
 */
public abstract class EngineEventListener extends IRtcEngineEventHandler {

    /** A message of the worker: its code, a number and an object that go with it. */
    public void onEngineMessage(int what, int arg, Object obj) {
    }
}
