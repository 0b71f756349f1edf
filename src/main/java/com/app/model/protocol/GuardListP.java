/*
 * Page of User entries combined with one GuardInfo object, guard_info. Paging comes from
 * CoreListProtocol, so isLastPaged tells whether the current page reached the total.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;

import java.util.List;

public class GuardListP extends CoreListProtocol {
    private List<User> users;
    private GuardInfo guard_info;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public void setGuard_info(GuardInfo guard_info) {
        this.guard_info = guard_info;
    }
}
