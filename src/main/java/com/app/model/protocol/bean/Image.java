/*
 * Holds three addresses for one image: a full-size one, a preview and a local path. Each may be
 * null independently, so callers choose which one to load and handle any fallback themselves.
 */
package com.app.model.protocol.bean;

public class Image {
    private String big_url;
    private String preview_url;
    private String local_url;

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }
}
