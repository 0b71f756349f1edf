/*
 * Models a family group as a CoreListProtocol subtype. It combines display data, ranking and
 * authorization texts, a member list, an abilities map, and two ints that drive its predicates.
 * The role predicates compare role with fixed codes: isManager accepts 1 or 2, and isInFamily
 * accepts 1 through 3. Each status predicate tests one exact code, so at most one of them is true
 * at a time. Many counts and ranks are kept as strings, and the remaining members are plain
 * accessors.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.CoreListProtocol;

import java.util.List;

/**
 * 家族。role（自己在家族中）: 1 族长 2 长老 3 成员 4 游客；
 * status（自己与家族的关系）: 1 正常 2 被踢出 3 已退出 4 审核中 5 已加入其他家族 6 申请被忽略 -1 家族已解散
 */
public class Family extends CoreListProtocol {
    private int id;
    private String name;
    private String avatar_url;
    private String descriptions;
    /**
     * A numeric level and a Level object are both kept, and nothing here keeps the two consistent.
     */
    private int level;
    private String level_icon_url;
    private Level level_info;
    private int role;
    private int status;
    private String status_text;
    /**
     * Member counts are strings, so comparing user_num with max_user_num requires parsing both
     * first.
     */
    private String user_num;
    private String max_user_num;
    private String rank;
    private String rank_text;
    private String week_rank;
    private String active_score_text;
    private String auth_click_url;
    private String auth_num_text;
    private String auth_tip_text;
    private String contribute_avatar_url;
    private String top_price_text;
    private String mention_color;
    private String update_type;
    /**
     * Unlike the snake_case fields, this name is camelCase, so a mapper that matches setter names
     * expects the JSON key redPacketId.
     */
    private String redPacketId;
    /**
     * A separate flag from role and status; none of the predicates below read it.
     */
    private boolean is_join;
    private boolean sign_in;
    private TagInfo tag;
    /**
     * Null when never set; the getter returns the stored list itself.
     */
    private List<String> chat_top_tags;
    private List<User> members;
    /**
     * Values come from the setter as given, and the map is null when none was set.
     */
    private java.util.Map<String, GroupAbilitie> abilities;

    /**
     * Matches role 1 only; isManager also accepts role 2.
     */
    public boolean isPatriarch() {
        return role == 1;
    }

    public boolean isElder() {
        return role == 2;
    }

    /**
     * Example: role 2 gives isManager true, isPatriarch false and isInFamily true. Role 0, the
     * default of an unset int, makes every role check false.
     */
    public boolean isManager() {
        return role == 1 || role == 2;
    }

    public boolean isTourist() {
        return role == 4;
    }

    /**
     * Inclusive range from 1 to 3; role 4 and the default 0 both fall outside it.
     */
    public boolean isInFamily() {
        return role >= 1 && role <= 3;
    }

    /**
     * Matches status -1. An unset status keeps the int default 0, which none of the status checks
     * match.
     */
    public boolean isFamilyDissolution() {
        return status == -1;
    }

    public boolean isKickOut() {
        return status == 2;
    }

    public boolean isExit() {
        return status == 3;
    }

    public boolean isAuth() {
        return status == 4;
    }

    public boolean isAlreadyJoinFamily() {
        return status == 5;
    }

    public boolean isAlreadyIgnore() {
        return status == 6;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getMax_user_num() {
        return max_user_num;
    }

    public void setMax_user_num(String max_user_num) {
        this.max_user_num = max_user_num;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank_text() {
        return rank_text;
    }

    public void setRank_text(String rank_text) {
        this.rank_text = rank_text;
    }

    public String getWeek_rank() {
        return week_rank;
    }

    public void setWeek_rank(String week_rank) {
        this.week_rank = week_rank;
    }

    public String getActive_score_text() {
        return active_score_text;
    }

    public void setActive_score_text(String active_score_text) {
        this.active_score_text = active_score_text;
    }

    public String getAuth_click_url() {
        return auth_click_url;
    }

    public void setAuth_click_url(String auth_click_url) {
        this.auth_click_url = auth_click_url;
    }

    public String getAuth_num_text() {
        return auth_num_text;
    }

    public void setAuth_num_text(String auth_num_text) {
        this.auth_num_text = auth_num_text;
    }

    public String getAuth_tip_text() {
        return auth_tip_text;
    }

    public void setAuth_tip_text(String auth_tip_text) {
        this.auth_tip_text = auth_tip_text;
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

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public boolean isIs_join() {
        return is_join;
    }

    public void setIs_join(boolean is_join) {
        this.is_join = is_join;
    }

    public boolean isSign_in() {
        return sign_in;
    }

    public void setSign_in(boolean sign_in) {
        this.sign_in = sign_in;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    public void setChat_top_tags(List<String> chat_top_tags) {
        this.chat_top_tags = chat_top_tags;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public java.util.Map<String, GroupAbilitie> getAbilities() {
        return abilities;
    }

    public void setAbilities(java.util.Map<String, GroupAbilitie> abilities) {
        this.abilities = abilities;
    }
}
