/*
 * Describes one group chat as the current user sees it: identity and display texts, the user's
 * role, a few flags, and a map of named abilities. The only logic is isManager, which reduces the
 * numeric role to a yes/no answer for owner-or-admin features.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.Map;

/**
 * 群聊。role（自己在群里）: 1 群主 2 管理员 3 成员；abilities 为各项能力（如 mention）
 */
public class GroupChat extends BaseProtocol {
    private int id;
    /**
     * Uses the role codes from the class comment; an unset role is 0 and counts as neither a
     * manager nor a member.
     */
    private int role;
    private String mention_color;
    /**
     * Keyed by ability name, such as mention. The map is null until set, and a missing key returns
     * null, so lookups must handle both cases.
     */
    private Map<String, GroupAbilitie> abilities;
    private String name;
    private String title;
    private String icon_url;
    /**
     * The online count is preformatted text, not a number.
     */
    private String online_user_num_text;
    private String contribute_avatar_url;
    private String top_price_text;
    private boolean full;
    private boolean is_contribute;

    /**
     * Role 1 or 2 gives true; role 3, 0 or any other code gives false. For example, role 2 returns
     * true and role 3 returns false.
     */
    public boolean isManager() {
        return role == 1 || role == 2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    public Map<String, GroupAbilitie> getAbilities() {
        return abilities;
    }

    public void setAbilities(Map<String, GroupAbilitie> abilities) {
        this.abilities = abilities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getOnline_user_num_text() {
        return online_user_num_text;
    }

    public void setOnline_user_num_text(String online_user_num_text) {
        this.online_user_num_text = online_user_num_text;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public void setContribute_avatar_url(String contribute_avatar_url) {
        this.contribute_avatar_url = contribute_avatar_url;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isIs_contribute() {
        return is_contribute;
    }

    public void setIs_contribute(boolean is_contribute) {
        this.is_contribute = is_contribute;
    }
}
