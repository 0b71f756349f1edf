// Stand-in for outside code: SVGAPlayer. Own code, not the library's.
package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's {@code SVGACallback}: what an {@link SVGAImageView} reports while it
 * plays (on pause, on finished, on repeat, on step). Every method does nothing unless overridden.
 */
public interface SVGACallback {

    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
