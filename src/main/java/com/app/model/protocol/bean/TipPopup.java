/*
 * Describes a prompt dialog: title, content, icon, style, a close-button flag, and lists of Button
 * and Banner entries. It also defines three public string constants whose names start with
 * BUTTON_.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 提示弹窗
 */
public class TipPopup {
    /**
     * These constants are not read anywhere in this class, and comparing against them with equals
     * is case-sensitive.
     */
    public static final String BUTTON_CLOSE = "close";
    public static final String BUTTON_BACKGROUND = "background";
    public static final String BUTTON_NO_BACKGROUND = "no_background";
    private String title;
    private String content;
    private String icon;
    private String style;
    /**
     * A plain boolean that defaults to false; nothing here links it to the buttons list.
     */
    private boolean show_close;
    /**
     * Both lists are null until set and are stored and returned by reference.
     */
    private List<Button> buttons;
    private List<Banner> banners;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isShow_close() {
        return show_close;
    }

    public void setShow_close(boolean show_close) {
        this.show_close = show_close;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
