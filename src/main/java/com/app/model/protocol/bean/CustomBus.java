/*
 * Event object that carries an int event code and an optional action string.
 */
package com.app.model.protocol.bean;

/**
 * EventBus 事件：what 为事件号，action 为附带的动作
 */
public class CustomBus {
    /**
     * Public and also returned by getWhat; it has no setter, but code can assign it directly.
     */
    public int what;
    private String action;

    /**
     * Leaves action null until setAction is called.
     */
    public CustomBus(int what) {
        this.what = what;
    }

    public CustomBus(int what, String action) {
        this.what = what;
        this.action = action;
    }

    public int getWhat() {
        return what;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
