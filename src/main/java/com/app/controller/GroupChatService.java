/*
 * Declares group chat operations: listing group chats, loading messages and group info, members
 * and love lists, sending chat, muting and unmuting members, entering and leaving groups. Results
 * come back through RequestDataCallback typed with list protocols (GroupChatListP,
 * GroupChatMessageListP, UserListP, LoveListP) or beans (Chat, GroupChat, User, Forbidden).
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

public interface GroupChatService {
    void loadMessages(String condom, String request, RequestDataCallback<GroupChatMessageListP> callback);

    /**
     * getGroupChats has the identical signature.
     */
    void loadGroupChats(GroupChatListP list, RequestDataCallback<GroupChatListP> callback);

    void loadUserList(int groupUserId, String visitor, UserListP list, RequestDataCallback<UserListP> callback);

    /**
     * muteMember takes the same two strings and also answers with Forbidden.
     */
    void unmuteMember(String description, String head, RequestDataCallback<Forbidden> callback);

    void sendGroupChat(String content, String ad, RequestDataCallback<Chat> callback);

    void loadGroupInfo(String groupId, String id, RequestDataCallback<GroupChat> requestDataCallback);

    void loadMember(String id, String visitor, RequestDataCallback<User> callback);

    void loadLoveList(int groupId, LoveListP list, RequestDataCallback<LoveListP> callback);

    /**
     * loadUserList and getGroupMembers also answer with UserListP, each with a different id type
     * or argument order.
     */
    void loadMembers(String optionOriginName, String ownerId, UserListP list, RequestDataCallback<UserListP> callback);

    /**
     * Takes no callback, so a caller gets no result or error back from this call.
     */
    void leaveGroup(String id);

    void sendChat(Chat chat, RequestDataCallback<Chat> callback);

    void muteMember(String description, String head, RequestDataCallback<Forbidden> callback);

    void getGroupChats(GroupChatListP list, RequestDataCallback<GroupChatListP> callback);

    void enterGroupChat(String groupId, String from, RequestDataCallback<GroupChat> callback);

    void getGroupMembers(String groupId, String sex, UserListP list, RequestDataCallback<UserListP> callback);
}
