/*
 * Describes one user in a guard list along with the guard relationship: profile display data,
 * intimacy and upgrade texts, a level with a pair of progress numbers, and flags. The string
 * constants name the two list types and the int constants name the two guard states; none of the
 * class's own methods use them.
 */
package com.app.model.protocol.bean;

/**
 * 守护信息。列表类型 MY_GUARD / GUARD_ME；守护状态 GUARDING_KNIGHT / GUARDED_KNIGHT
 */
public class GuardInfo {
    /**
     * List-type keys; match incoming strings with equals, not ==.
     */
    public static final String MY_GUARD = "my_guard";
    public static final String GUARD_ME = "guard_me";
    /**
     * Guard-state codes; 0, the int default, matches neither state.
     */
    public static final int GUARDING_KNIGHT = 1;
    public static final int GUARDED_KNIGHT = 2;
    private int id;
    private String nickname;
    private String avatar_url;
    /**
     * Age is stored as text, so it may already be formatted for display.
     */
    private String age;
    private int sex;
    private String click_url;
    private String nameplate_url;
    private String noble_icon_url;
    private String tag_url;
    private String intimacy_text;
    private String upgrade_score_text;
    /**
     * describe and describes are two separate text fields; each is stored on its own and neither
     * is derived from the other.
     */
    private String describe;
    private String describes;
    /**
     * Guard days is text, not a count.
     */
    private String guard_days;
    private int level;
    /**
     * molecule and denominator read as a numerator and denominator of progress. For example, 30
     * and 100 give 30 percent. The denominator defaults to 0, so check for zero before dividing.
     */
    private int molecule;
    private int denominator;
    /**
     * Stored as a raw int code; this class attaches no meaning to its values.
     */
    private int anonymous_status;
    private boolean noble;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getUpgrade_score_text() {
        return upgrade_score_text;
    }

    public void setUpgrade_score_text(String upgrade_score_text) {
        this.upgrade_score_text = upgrade_score_text;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getGuard_days() {
        return guard_days;
    }

    public void setGuard_days(String guard_days) {
        this.guard_days = guard_days;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }
}
