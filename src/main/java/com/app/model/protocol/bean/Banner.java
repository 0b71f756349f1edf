/*
 * Describes one banner with an image URL, a redirect URL and a description, as plain fields with
 * getters and setters. Nothing checks the values, so any field is null when it is never set.
 */
package com.app.model.protocol.bean;

public class Banner {
    private String image_url;
    private String redirect_url;
    private String description;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
