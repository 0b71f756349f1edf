/*
 * One purchasable product: id, amount, price text, bonus diamond amount, tag text and a selected
 * flag. It holds plain stored values, and selection is a per-item flag; this class does not limit
 * how many items in a list are selected.
 */
package com.app.model.protocol.bean;

public class Product {
    private String id;
    private int amount;
    /**
     * Price is a String while amount is an int, so price must be parsed before any arithmetic.
     */
    private String price;
    private int give_diamond_amount;
    private String tag_text;
    private boolean is_selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getGive_diamond_amount() {
        return give_diamond_amount;
    }

    public void setGive_diamond_amount(int give_diamond_amount) {
        this.give_diamond_amount = give_diamond_amount;
    }

    public String getTag_text() {
        return tag_text;
    }

    public void setTag_text(String tag_text) {
        this.tag_text = tag_text;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
