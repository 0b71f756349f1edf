// Stand-in for outside code: SVGAPlayer. Own code, not the library's.
package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's {@code SVGAVideoEntity}, a decoded animation. Nothing is decoded here:
 * the entity records where the animation came from, so a player can tell what it was asked to
 * play.
 */
public class SVGAVideoEntity {

    private final String source;

    public SVGAVideoEntity(String source) {
        this.source = source;
    }

    /** The asset name or URL the animation was asked for. */
    public String getSource() {
        return source;
    }
}
