/*
 * Pairs a type string with content text. The two-argument constructor fills both fields, and the
 * empty one leaves both null for the setters to fill.
 */
package com.app.model.protocol.bean;

public class FeedBackType {
    private String type;
    private String content;

    public FeedBackType() {
    }

    public FeedBackType(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
