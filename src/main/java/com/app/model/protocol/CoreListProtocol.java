/*
 * Adds four paging ints to BaseProtocol and derives isLastPaged from two of them; paged list
 * replies such as UserListP extend it and add their own item lists.
 */
package com.app.model.protocol;

/**
 * 分页列表应答的基类
 */
public class CoreListProtocol extends BaseProtocol {
    private int current_page;
    private int total_page;
    private int total_entries;
    private int per_page;

    public boolean isLastPaged() {
        // Example: page 3 of 3, or 4 of 3, counts as last; with both fields unset, 0 >= 0 also
        // reports the last page.
        return current_page >= total_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }
}
