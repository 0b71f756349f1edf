/*
 * Holds a single svga_url string with a plain getter and setter and no other state.
 */
package com.app.model.protocol.bean;

public class ChatAssistantMenu {
    private String svga_url;

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }
}
