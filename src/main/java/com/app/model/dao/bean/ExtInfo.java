/*
 * A plain bean of per-conversation extras, with every field at 0, false or null until set.
 * toJsonString renders it with fastjson, which goes through the getters, so each JSON property is
 * named after its getter, for example dontDisturb from isDontDisturb and family_id from
 * getFamily_id.
 */
package com.app.model.dao.bean;

import com.alibaba.fastjson.JSON;

/**
 * 会话的扩展信息，以 JSON 存在 ChatListDM 的 ext 字段里。
 */
public class ExtInfo {
    private int atCount;
    private int family_id;
    private String sendNickname;
    private boolean dontDisturb;
    private int level;
    private String levelUrl;
    private int nobleLevel;
    private String nobleIconUrl;
    private String chatNobleIconUrl;

    public int getAtCount() {
        return atCount;
    }

    public void setAtCount(int atCount) {
        this.atCount = atCount;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getSendNickname() {
        return sendNickname;
    }

    public void setSendNickname(String sendNickname) {
        this.sendNickname = sendNickname;
    }

    public boolean isDontDisturb() {
        return dontDisturb;
    }

    public void setDontDisturb(boolean dontDisturb) {
        this.dontDisturb = dontDisturb;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public String getNobleIconUrl() {
        return nobleIconUrl;
    }

    public void setNobleIconUrl(String nobleIconUrl) {
        this.nobleIconUrl = nobleIconUrl;
    }

    public String getChatNobleIconUrl() {
        return chatNobleIconUrl;
    }

    public void setChatNobleIconUrl(String chatNobleIconUrl) {
        this.chatNobleIconUrl = chatNobleIconUrl;
    }

    /**
     * Properties still null, such as an unset levelUrl, are left out of the output under
     * fastjson's default settings.
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
