/*
 * Holds the persisted login session: a session id, a dno value and a user id. Only sid and userId
 * have accessors; toString joins all three as semicolon-separated key=value pairs.
 */
package com.app.session;

import com.app.model.form.Form;

public class SessionInfo extends Form {
    private String sid;     // session id
    private String dno;
    private String userId;  // 登录用户id

    public SessionInfo() {
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "sid=" + sid + ";dno=" + dno + ";userId=" + userId;
    }
}
