package com.app.views.popup;

/**
 * One popup row: PopupAdapter shows its text, while value is kept for the caller to read back from
 * the item.
 */
public class PopupItem {

    private int index = -1;

    private String text;
    private String value;

    public PopupItem(){}

    /**
     * @param text  显示文字
     * @param value 值
     */
    public PopupItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
