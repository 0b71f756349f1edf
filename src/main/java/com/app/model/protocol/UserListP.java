/*
 * Page of User entries with tabs, a can_click flag, two Recharge objects and selectIndex, with
 * paging from CoreListProtocol. expired_at has two pairs of accessors: getApiUrl and setApiUrl
 * read and write the very same field as getExpired_at and setExpired_at, so the two values can
 * never differ.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 用户列表；selectIndex 是本地记下的选中项，请求地址（apiUrl）记在 expired_at 里：恢复列表的代码从 getExpired_at 读它
 */
public class UserListP extends CoreListProtocol {
    private List<User> users;
    private List<TabMenu> tabs;
    private String expired_at;
    private boolean can_click;
    private Recharge recharge;
    private Recharge recharge_dialog;
    /**
     * Plain int, 0 until setSelectIndex runs; nothing here checks it against the size of users.
     */
    private int selectIndex;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public boolean isCan_click() {
        return can_click;
    }

    public void setCan_click(boolean can_click) {
        this.can_click = can_click;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public Recharge getRecharge_dialog() {
        return recharge_dialog;
    }

    public void setRecharge_dialog(Recharge recharge_dialog) {
        this.recharge_dialog = recharge_dialog;
    }

    public String getApiUrl() {
        return expired_at;
    }

    /**
     * This overwrites whatever expired_at held. Example: a reply whose expired_at was set,
     * followed by setApiUrl(u), leaves getExpired_at and getApiUrl both returning u.
     */
    public void setApiUrl(String apiUrl) {
        this.expired_at = apiUrl;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
