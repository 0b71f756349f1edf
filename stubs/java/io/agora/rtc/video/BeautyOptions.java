// Stand-in for outside code: Agora RTC SDK. Own code, not the library's.
package io.agora.rtc.video;

/**
 * Stand-in for the Agora RTC SDK's {@code video.BeautyOptions}: the beauty filter's settings.
 */
public class BeautyOptions {
    public static final int LIGHTENING_CONTRAST_LOW = 0;
    public static final int LIGHTENING_CONTRAST_NORMAL = 1;
    public static final int LIGHTENING_CONTRAST_HIGH = 2;

    public int lighteningContrastLevel = LIGHTENING_CONTRAST_NORMAL;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;
}
