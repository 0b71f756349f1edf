/*
 * Notice of a membership change in a family or group, selected by an action string and carrying
 * the family id, a text, a click target and a file address. Each is-method is a null-safe equals
 * test against one action string, so at most one of them is true for a given notice.
 */
package com.app.model.protocol.bean;

/**
 * 家族/群成员变化的通知。action: enter / kick / disband / update_name / update_rank_avatar / auth_remind / set_elder / cancel_elder
 */
public class MemberGroup {
    private String action;
    /**
     * family_id is an int and reads 0 when absent.
     */
    private int family_id;
    private String content;
    private String click_url;
    private String file_url;

    /**
     * With action "kick", only isKick is true; a null or unlisted action makes all eight checks
     * false.
     */
    public boolean isEnter() {
        return "enter".equals(action);
    }

    public boolean isKick() {
        return "kick".equals(action);
    }

    public boolean isDisband() {
        return "disband".equals(action);
    }

    public boolean isUpdateName() {
        return "update_name".equals(action);
    }

    public boolean isUpdateRankAvatar() {
        return "update_rank_avatar".equals(action);
    }

    public boolean isAuthRemind() {
        return "auth_remind".equals(action);
    }

    public boolean isSetElder() {
        return "set_elder".equals(action);
    }

    public boolean isCancelElder() {
        return "cancel_elder".equals(action);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
