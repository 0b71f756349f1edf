/*
 * Page of Chat messages in chats, with the paging fields and isLastPaged inherited from
 * CoreListProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

public class GroupChatMessageListP extends CoreListProtocol {
    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }
}
