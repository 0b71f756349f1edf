/*
 * Page of Love entries kept under users, with paging from CoreListProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Love;

import java.util.List;

public class LoveListP extends CoreListProtocol {
    private List<Love> users;

    public List<Love> getUsers() {
        return users;
    }

    public void setUsers(List<Love> users) {
        this.users = users;
    }
}
