/*
 * Page of GroupChat entries in groups, with paging and isLastPaged inherited from
 * CoreListProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupChat;

import java.util.List;

public class GroupChatListP extends CoreListProtocol {
    private List<GroupChat> groups;

    public List<GroupChat> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupChat> groups) {
        this.groups = groups;
    }
}
