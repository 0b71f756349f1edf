/*
 * Reply carrying the boolean is_auth_version, a rank_client_url string and the main_menus list of
 * TabMenu, next to BaseProtocol's error fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * 客户端配置
 */
public class ClientConfigP extends BaseProtocol {
    private boolean is_auth_version;
    private String rank_client_url;
    private List<TabMenu> main_menus;

    /**
     * The getter keeps the field's is_ prefix, giving isIs_auth_version; an unset value reads as
     * false.
     */
    public boolean isIs_auth_version() {
        return is_auth_version;
    }

    public void setIs_auth_version(boolean is_auth_version) {
        this.is_auth_version = is_auth_version;
    }

    public String getRank_client_url() {
        return rank_client_url;
    }

    public void setRank_client_url(String rank_client_url) {
        this.rank_client_url = rank_client_url;
    }

    public List<TabMenu> getMain_menus() {
        return main_menus;
    }

    public void setMain_menus(List<TabMenu> main_menus) {
        this.main_menus = main_menus;
    }
}
