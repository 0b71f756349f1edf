/*
 * A mount item with an image address for display and a click target address; both are plain
 * strings with no checks.
 */
package com.app.model.protocol.bean;

public class Mount {
    private String click_url;
    private String image_url;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
