/*
 * Describes one row of a profile editing list and tracks whether its content has been edited.
 * Every constructor funnels through the four-argument (type, title, key, content) one, which saves
 * content as the original and enables editing exactly when key is non-empty. The longer overloads
 * then set resId, tagData, defaultValue, topTap or bottomLine, and some override enableEdit.
 * hasChnaged compares the current content with the saved original, so a setContent call after
 * construction is what marks a row as changed.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

/**
 * 编辑资料页的一行。type: 1 分组标题 2 语音 3 文字项 4 标签项 5 头像 ...；key 为上传参数名
 */
public class EditInfoB {
    private int type;
    private int resId;
    private String key;
    private String title;
    private String content;
    private String defaultValue;
    private UserTag tagData;
    private boolean enableEdit;
    private boolean topTap;
    /**
     * Rows draw a bottom line by default; only the overloads that take bottomLine, or
     * setBottomLine, can turn it off.
     */
    private boolean bottomLine = true;

    /**
     * Snapshot of content at construction time. It has no setter, so later edits never move it.
     */
    private String originalContent;

    public EditInfoB(int type, String title) {
        this(type, title, null, null);
    }

    public EditInfoB(int type, String title, String content) {
        this(type, title, null, content);
    }

    /**
     * Example: key "nickname" makes enableEdit true, while a null or empty key makes it false.
     */
    public EditInfoB(int type, String title, String key, String content) {
        this.type = type;
        this.title = title;
        this.key = key;
        this.content = content;
        this.originalContent = content;
        this.enableEdit = !TextUtils.isEmpty(key);
    }

    public EditInfoB(int type, String title, String key, String content, boolean topTap) {
        this(type, title, key, content);
        this.topTap = topTap;
    }

    public EditInfoB(int type, String title, String key, String content, String defaultValue) {
        this(type, title, key, content);
        this.defaultValue = defaultValue;
    }

    /**
     * Passes a null key, so the key-derived enableEdit is false at first and is then replaced by
     * the caller's value.
     */
    public EditInfoB(int type, String title, String content, boolean enableEdit, boolean topTap, boolean bottomLine) {
        this(type, title, null, content);
        this.enableEdit = enableEdit;
        this.topTap = topTap;
        this.bottomLine = bottomLine;
    }

    /**
     * Content and originalContent both start null, so hasChnaged stays false until setContent
     * stores a non-null value.
     */
    public EditInfoB(int type, int resId, String title, UserTag tagData, boolean enableEdit, boolean bottomLine) {
        this(type, title, null, null);
        this.resId = resId;
        this.tagData = tagData;
        this.enableEdit = enableEdit;
        this.bottomLine = bottomLine;
    }

    /**
     * enableEdit stays derived from key here, whereas the previous overload takes it explicitly.
     */
    public EditInfoB(int type, int resId, String key, String title, String content, UserTag tagData, boolean bottomLine) {
        this(type, title, key, content);
        this.resId = resId;
        this.tagData = tagData;
        this.bottomLine = bottomLine;
    }

    /**
     * False for null, empty or whitespace-only content; for example "  " trims to "" and fails.
     */
    public boolean isHasValue() {
        return !TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim());
    }

    /**
     * True when tagData is null, when its list is null, or when that list has no elements.
     */
    public boolean isTagDataEmpty() {
        return tagData == null || tagData.getList() == null || tagData.getList().isEmpty();
    }

    /** 内容与创建时不同 */
    public boolean hasChnaged() {
        // TextUtils.equals treats two nulls as equal, so null compared with null is unchanged,
        // while null compared with "" counts as a change.
        return !TextUtils.equals(content, originalContent);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public UserTag getTagData() {
        return tagData;
    }

    public void setTagData(UserTag tagData) {
        this.tagData = tagData;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    public boolean isTopTap() {
        return topTap;
    }

    public void setTopTap(boolean topTap) {
        this.topTap = topTap;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }
}
