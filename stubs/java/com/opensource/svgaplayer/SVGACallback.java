// Stand-in for outside code: SVGAPlayer. Own code, not the library's.
package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's {@code SVGACallback}: what an {@link SVGAImageView} reports while it
 * plays. The app implements it both with the readable names and with obfuscated ones (AJ2 = on
 * pause, Il1 = on finished, eB0 = on repeat, eB0(int, double) = on step); each readable method
 * hands on to its obfuscated twin, so an implementation may override either.
 */
public interface SVGACallback {

    default void onPause() {
        AJ2();
    }

    default void onFinished() {
        Il1();
    }

    default void onRepeat() {
        eB0();
    }

    default void onStep(int frame, double percentage) {
        eB0(frame, percentage);
    }

    default void AJ2() {
    }

    default void Il1() {
    }

    default void eB0() {
    }

    default void eB0(int frame, double percentage) {
    }
}
