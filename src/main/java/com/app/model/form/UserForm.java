/*
 * Carries a user id plus optional display, dynamic, origin and family details between screens.
 * Five fields are public and written directly; the other four are private with accessors.
 */
package com.app.model.form;

/**
 * 打开用户相关界面（资料、聊天、举报、动态详情）的参数。
 */
public class UserForm extends Form {
    public int userid;
    public String dynamicid;
    public String from;
    public String action;
    public boolean isNeedStartShowSofterInput;
    private String nickName;
    private String avatar_url;
    private String family_id;
    private boolean secretlySee;

    public UserForm() {
    }

    /**
     * Fills the id with name and avatar; family_id and secretlySee stay null and false.
     */
    public UserForm(int userid, String nickName, String avatar_url) {
        this.userid = userid;
        this.nickName = nickName;
        this.avatar_url = avatar_url;
    }

    /**
     * Used for a dynamic alone: userid stays 0 and every other field keeps its default.
     */
    public UserForm(String dynamicid, boolean isNeedStartShowSofterInput) {
        this.dynamicid = dynamicid;
        this.isNeedStartShowSofterInput = isNeedStartShowSofterInput;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public boolean isSecretlySee() {
        return secretlySee;
    }

    public void setSecretlySee(boolean secretlySee) {
        this.secretlySee = secretlySee;
    }
}
