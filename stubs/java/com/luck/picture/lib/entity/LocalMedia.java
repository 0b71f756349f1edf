// Stand-in for outside code: PictureSelector. Own code, not the library's.
package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector's {@code LocalMedia} (io.github.lucksiege:pictureselector, served
 * but not on this build's class path): one picked or previewed media item. Besides the readable
 * accessors, the app calls several under obfuscated names; each of those is noted with the
 * accessor it stands for, as its callers use it.
 */
public class LocalMedia {

    private String path;
    private String cutPath;
    private String compressPath;
    private String mimeType;
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The cropped copy's path, empty when the item was not cropped. */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    /** The compressed copy's path, empty when the item was not compressed. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /** The MIME type, e.g. "image/jpeg". */
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** = getPath. */
    public String eB0() {
        return getPath();
    }

    /** = setPath. */
    public void eB0(String path) {
        setPath(path);
    }

    /** = getCutPath. */
    public String AJ2() {
        return getCutPath();
    }

    /** = getCompressPath. */
    public String Il1() {
        return getCompressPath();
    }

    /** = getMimeType. */
    public String qs10() {
        return getMimeType();
    }

    /** = setMimeType. */
    public void Cg5(String mimeType) {
        setMimeType(mimeType);
    }

    /** = getWidth. */
    public int hd12() {
        return getWidth();
    }

    /** = getHeight. */
    public int cZ13() {
        return getHeight();
    }
}
