/*
 * Pairs an int id with a content string through plain accessors; id stays 0 until set.
 */
package com.app.model.protocol.bean;

public class Topic {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
