/*
 * One menu entry with a title, a subheading and two separate addresses, url and click_url. The two
 * are independent fields, and nothing here decides which one a tap opens.
 */
package com.app.model.protocol.bean;

public class Menu {
    private String title;
    private String sub_head;
    private String url;
    private String click_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
