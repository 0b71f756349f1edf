package com.braletia.chatinput.model;

/**
 * 键盘更多面板的一项: type 是点击时交给 OnMenuItemClickListener 的类型 (如 "image", "camera"),
 * name 是显示的文字, iconResId 是图标.
 */
public class KeyboardMenuItem {
    private String type;
    private String name;
    private int iconResId;

    public KeyboardMenuItem(String type, String name, int iconResId) {
        this.type = type;
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
