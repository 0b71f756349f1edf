/*
 * Reply holding a list of TabMenu tabs and one User under user_info; it extends BaseProtocol
 * directly, so it has no paging fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

public class MedalsListP extends BaseProtocol {
    private List<TabMenu> tabs;
    private User user_info;

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public User getUser_info() {
        return user_info;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }
}
