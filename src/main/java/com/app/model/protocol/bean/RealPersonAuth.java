/*
 * Reports the outcome of real-person verification and turns its two status codes into three yes/no
 * checks for callers.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 真人认证结果。avatar_status: 1 头像合格；real_person_status: 1 通过 0 审核中 -1/2 未通过
 */
public class RealPersonAuth extends BaseProtocol {
    private int avatar_status;
    private int real_person_status;
    private String real_person_status_text;

    public boolean isAuthSuccess() {
        return real_person_status == 1;
    }

    /**
     * True for any avatar status other than 1, including the unset default 0.
     */
    public boolean isAvatarFail() {
        return avatar_status != 1;
    }

    /**
     * Only -1 and 2 count as failure. Status 0 (under review) gives false here and in
     * isAuthSuccess, so a pending result is neither a success nor a failure.
     */
    public boolean isRealPersonFail() {
        return real_person_status == -1 || real_person_status == 2;
    }

    public int getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(int avatar_status) {
        this.avatar_status = avatar_status;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }
}
