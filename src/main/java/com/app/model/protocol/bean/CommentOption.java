/*
 * Describes one selectable comment option: an id, its text, an int level and a mutable select
 * flag, all with plain accessors.
 */
package com.app.model.protocol.bean;

public class CommentOption {
    private int id;
    private String content;
    private int level;
    /**
     * Starts as false, and only setSelect changes it, so it holds whatever selection state callers
     * store on the object.
     */
    private boolean select;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
