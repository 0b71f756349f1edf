/*
 * Pairs two User objects, the user and the lover, with a value text. The value is stored as text,
 * not as a number.
 */
package com.app.model.protocol.bean;

/**
 * 亲密榜的一对用户
 */
public class Love {
    private User user;
    private User lover;
    private String value_text;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getLover() {
        return lover;
    }

    public void setLover(User lover) {
        this.lover = lover;
    }

    public String getValue_text() {
        return value_text;
    }

    public void setValue_text(String value_text) {
        this.value_text = value_text;
    }
}
