package com.app.xagora;

/**
 * A channel command for an engine worker: join a channel (with its token and the uid to join as)
 * or leave the current one.
 */
public class EngineCommand {

    public static final int JOIN = 1;
    public static final int LEAVE = 2;

    public final int action;
    public final String channel;
    public final String token;
    public final int uid;

    public EngineCommand(int action, String channel, String token, int uid) {
        this.action = action;
        this.channel = channel;
        this.token = token;
        this.uid = uid;
    }
}
