/*
 * Reply holding a title, an int num, an is_complete flag and the daily_bonus list of SignIn
 * entries, next to BaseProtocol's error fields. It extends BaseProtocol directly, so there is no
 * paging.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignIn;

import java.util.List;

/**
 * 签到列表
 */
public class SignInListP extends BaseProtocol {
    private String title;
    private int num;
    private boolean is_complete;
    private List<SignIn> daily_bonus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * The getter keeps the field's is_ prefix as isIs_complete; false until set.
     */
    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    public List<SignIn> getDaily_bonus() {
        return daily_bonus;
    }

    public void setDaily_bonus(List<SignIn> daily_bonus) {
        this.daily_bonus = daily_bonus;
    }
}
