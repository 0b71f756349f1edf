/*
 * One payment channel option: id, type, name, icon, bonus diamond text and a selected flag.
 * isWeixin and isAlipay test type against fixed strings so callers can branch on the provider.
 */
package com.app.model.protocol.bean;

/**
 * 支付方式；type: weixin / alipay
 */
public class PaymentChannel {
    private String id;
    private String type;
    private String name;
    private String icon_url;
    /**
     * The bonus amount is text here, unlike Product, where the same field is an int.
     */
    private String give_diamond_amount;
    private boolean is_selected;

    /**
     * The literal is compared first, so a null type returns false; any other type, such as "card",
     * makes both checks false.
     */
    public boolean isWeixin() {
        return "weixin".equals(type);
    }

    public boolean isAlipay() {
        return "alipay".equals(type);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getGive_diamond_amount() {
        return give_diamond_amount;
    }

    public void setGive_diamond_amount(String give_diamond_amount) {
        this.give_diamond_amount = give_diamond_amount;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
