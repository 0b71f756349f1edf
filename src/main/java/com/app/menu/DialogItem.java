/*
 * The title, text colour and data are fixed at construction; the key, icon and subtitle can be set
 * later. Several accessors are aliases: getTitle, getName and getText return the title. getKey,
 * getAction and getType all return the key, which setKey and setType both write. setSubtitle and
 * setSubTitle both fill what getTip returns.
 */
package com.app.menu;

/**
 * 弹窗菜单的一项：标题、动作 key（也作 type、action 读取）、文字颜色、图标、副标题和附带数据。
 * 颜色和图标为 -1 时用默认样式。
 */
public class DialogItem {
    private final String title;
    private String key;
    private final int textColorRes;
    /**
     * No constructor takes an icon, so this stays -1 until setIcon is called.
     */
    private int iconRes = -1;
    private String tip;
    private final Object data;

    public DialogItem(String title) {
        // The shorter constructors pass a null key, -1 for colour and null data to the full one.
        this(title, null, -1, null);
    }

    public DialogItem(String title, int textColorRes) {
        this(title, null, textColorRes, null);
    }

    public DialogItem(String title, String key, int textColorRes) {
        this(title, key, textColorRes, null);
    }

    public DialogItem(String title, String key, int textColorRes, Object data) {
        this.title = title;
        this.key = key;
        this.textColorRes = textColorRes;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getText() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAction() {
        return key;
    }

    public String getType() {
        return key;
    }

    public void setType(String type) {
        this.key = type;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTip() {
        return tip;
    }

    public void setSubtitle(String subtitle) {
        this.tip = subtitle;
    }

    public void setSubTitle(String subtitle) {
        setSubtitle(subtitle);
    }

    public Object getData() {
        return data;
    }
}
