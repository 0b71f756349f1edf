// Stand-in for outside code: Agora RTC SDK. Own code, not the library's.
package io.agora.rtc.mediaio;

/**
 * Stand-in for the Agora RTC SDK's {@code mediaio.IVideoSink}: a custom renderer of video frames.
 * The stand-in engine decodes no media, so it only keeps the renderer it is given.
 */
public interface IVideoSink {
}
