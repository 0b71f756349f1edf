/*
 * Intimacy display data: a click target, a description, intimacy text, an svga_url address, and a
 * flag for showing the intimacy icon. InterAction references it through intimacy_info, and it
 * holds plain values with no logic.
 */
package com.app.model.protocol.bean;

public class IntimacyInfo {
    private String click_url;
    private String describe;
    private String intimacy_text;
    private String svga_url;
    /**
     * An unset flag reads as false.
     */
    private boolean show_intimacy_icon;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public boolean isShow_intimacy_icon() {
        return show_intimacy_icon;
    }

    public void setShow_intimacy_icon(boolean show_intimacy_icon) {
        this.show_intimacy_icon = show_intimacy_icon;
    }
}
