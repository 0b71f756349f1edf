/*
 * Two plain string fields with accessors, plus one check on the from value.
 */
package com.app.model.protocol.bean;

/**
 * 聊天里的通话邀请消息内容；from 为 "ball" 时来自抛绣球
 */
public class ChatSimpleDialog {
    private String content;
    private String from;

    /**
     * Case-sensitive match on the literal "ball"; a null or differently cased value gives false.
     */
    public boolean isBall() {
        return "ball".equals(from);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
