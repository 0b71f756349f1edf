/*
 * Page of Dynamic entries in feeds together with an int userId; paging and the last-page test come
 * from CoreListProtocol, and the error fields from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;

import java.util.List;

public class DynamicListP extends CoreListProtocol {
    private List<Dynamic> feeds;
    private int userId;

    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
