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

    @Override
    public String toString() {
        return "sid=" + sid + ";dno=" + dno + ";userId=" + userId;
    }
}
