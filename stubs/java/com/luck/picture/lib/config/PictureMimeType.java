// Stand-in for outside code: PictureSelector. Own code, not the library's.
package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's {@code PictureMimeType} (MIME type checks). The app calls the
 * check under an obfuscated name.
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Whether the MIME type is a video type, e.g. "video/mp4". */
    public static boolean Il1(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
