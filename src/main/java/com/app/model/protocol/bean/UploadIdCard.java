/*
 * Carries an identity check result as an int code, with its text and a description, all through
 * plain accessors.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 身份证认证结果；auth: 1 通过 0 审核中 -1 未通过
 */
public class UploadIdCard extends BaseProtocol {
    /**
     * No check is applied here, and an unset auth reads 0, which is the under-review code.
     */
    private int auth;
    private String auth_text;
    private String description;

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getAuth_text() {
        return auth_text;
    }

    public void setAuth_text(String auth_text) {
        this.auth_text = auth_text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
