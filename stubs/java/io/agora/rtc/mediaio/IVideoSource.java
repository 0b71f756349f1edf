// Stand-in for outside code: Agora RTC SDK. Own code, not the library's.
package io.agora.rtc.mediaio;

/**
 * Stand-in for the Agora RTC SDK's {@code mediaio.IVideoSource}: a custom source of local video
 * frames. The stand-in engine sends no media, so it only keeps the source it is given.
 */
public interface IVideoSource {
}
