// Stand-in for outside code: SVGAPlayer. Own code, not the library's.
package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's {@code SVGACallback} under the obfuscated name the app also
 * implements.
 */
public interface AJ2_2 extends SVGACallback {
}
