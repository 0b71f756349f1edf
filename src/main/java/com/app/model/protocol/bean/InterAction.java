/*
 * Carries one in-chat interaction notice: an action string that selects the kind, plus title,
 * texts, icon, button label, a follow flag, optional intimacy details and a user list. Callers
 * dispatch on the four is-methods, each an equals test against one fixed action string.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 聊天中的互动通知。action: input_status 对方输入状态 / intimacy 亲密度 / close_newbie_task_guide / close_throw_ball
 */
public class InterAction {
    private String action;
    private int status;
    private String title;
    private String sub_title;
    private String content;
    private String tip;
    private String icon_url;
    private String button_content;
    private boolean guide_follow;
    /**
     * Intimacy details are a separate object that stays null unless set, so check for null before
     * reading it.
     */
    private IntimacyInfo intimacy_info;
    /**
     * Users attached to the notice; null when absent, not an empty list.
     */
    private List<User> users;

    /**
     * The literal is compared first, so a null action gives false instead of throwing, and the
     * same holds for the other three checks. An action outside the four, such as "unknown", makes
     * all four return false.
     */
    public boolean isInputtStatus() {
        return "input_status".equals(action);
    }

    public boolean isIntimacy() {
        return "intimacy".equals(action);
    }

    public boolean isCloseNewbieTaskGuide() {
        return "close_newbie_task_guide".equals(action);
    }

    public boolean isCloseThrowBall() {
        return "close_throw_ball".equals(action);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
