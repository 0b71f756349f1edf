// Stand-in for outside code: Agora RTC SDK. Own code, not the library's.
package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK's {@code Constants} (the served SDK carries native engines that
 * cannot run here): the values the app passes to the {@link RtcEngine} stand-in.
 */
public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
}
