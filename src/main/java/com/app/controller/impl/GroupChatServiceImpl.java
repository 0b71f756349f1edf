/*
 * Sends each group chat action as one inherited post call naming the reply type, endpoint,
 * callback and key/value parameters. Paged lists take the previous result and get their page from
 * nextPage, while messages page by last_id. Several methods forward unchanged to others. A few
 * pairs share an endpoint with different inputs: members filtered by sex or by type, sending by id
 * and type or by a whole Chat bean, and muting with status 1 or 0.
 */
package com.app.controller.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.GroupChatService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The group chat service: the group list, entering a group, its members, messages and muting.
 */
public class GroupChatServiceImpl extends BaseServiceImpl implements GroupChatService {
    private static GroupChatServiceImpl instance;

    /**
     * Synchronized creation on first use, so concurrent first callers share one object.
     */
    public static synchronized GroupChatServiceImpl getInstance() {
        if (instance == null) {
            instance = new GroupChatServiceImpl();
        }
        return instance;
    }

    @Override
    public void loadGroupChats(GroupChatListP list, RequestDataCallback<GroupChatListP> callback) {
        // The page comes from nextPage with "groups"; getGroupChats forwards here.
        post(GroupChatListP.class, "/api/groups", callback, "page", nextPage(list, "groups"));
    }

    @Override
    public void getGroupChats(GroupChatListP list, RequestDataCallback<GroupChatListP> callback) {
        loadGroupChats(list, callback);
    }

    @Override
    public void enterGroupChat(String groupId, String from, RequestDataCallback<GroupChat> callback) {
        post(GroupChat.class, "/api/groups/enter", callback, "id", groupId, "from", from);
    }

    @Override
    public void loadGroupInfo(String groupId, String userId, RequestDataCallback<GroupChat> callback) {
        post(GroupChat.class, "/api/groups/detail", callback, "id", groupId, "user_id", userId);
    }

    @Override
    public void leaveGroup(String groupId) {
        // Passes a null callback, so the caller learns nothing of the outcome, though GroupChat is
        // still named as the reply type.
        post(GroupChat.class, "/api/groups/leave", null, "id", groupId);
    }

    @Override
    public void loadMembers(String groupId, String sex, UserListP list, RequestDataCallback<UserListP> callback) {
        // Filters by sex, and getGroupMembers forwards here. loadUserList posts to the same
        // endpoint with a type instead and takes an int id.
        post(UserListP.class, "/api/groups/members", callback, "id", groupId, "sex", sex, "page", nextPage(list, "users"));
    }

    @Override
    public void getGroupMembers(String groupId, String sex, UserListP list, RequestDataCallback<UserListP> callback) {
        loadMembers(groupId, sex, list, callback);
    }

    @Override
    public void loadUserList(int groupId, String type, UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, "/api/groups/members", callback, "id", groupId, "type", type, "page", nextPage(list, "users"));
    }

    @Override
    public void loadMember(String groupId, String userId, RequestDataCallback<User> callback) {
        post(User.class, "/api/groups/member", callback, "id", groupId, "user_id", userId);
    }

    @Override
    public void loadLoveList(int groupId, LoveListP list, RequestDataCallback<LoveListP> callback) {
        post(LoveListP.class, "/api/groups/loves", callback, "id", groupId, "page", nextPage(list, "users"));
    }

    @Override
    public void loadMessages(String groupId, String lastId, RequestDataCallback<GroupChatMessageListP> callback) {
        // last_id is sent as given in place of a page number.
        post(GroupChatMessageListP.class, "/api/groups/messages", callback, "id", groupId, "last_id", lastId);
    }

    @Override
    public void sendGroupChat(String groupId, String type, RequestDataCallback<Chat> callback) {
        // Sends only id and type; sendChat uses the same endpoint with the whole Chat flattened.
        post(Chat.class, "/api/groups/send", callback, "id", groupId, "type", type);
    }

    @Override
    public void sendChat(Chat chat, RequestDataCallback<Chat> callback) {
        // Flattens the chat field by field: String values as they are and anything else as JSON
        // text, so an int 2 becomes "2". If the conversion yields null the map stays empty and the
        // request carries no parameters.
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject json = (JSONObject) JSON.toJSON(chat);
        if (json != null) {
            for (String key : json.keySet()) {
                Object value = json.get(key);
                params.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
            }
        }
        post(Chat.class, "/api/groups/send", params, callback);
    }

    @Override
    public void muteMember(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        // Mute and unmute share one endpoint and differ only in status, 1 here and 0 in
        // unmuteMember; the reply is parsed as Forbidden.
        post(Forbidden.class, "/api/groups/mute", callback, "id", groupId, "user_id", userId, "status", 1);
    }

    @Override
    public void unmuteMember(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        post(Forbidden.class, "/api/groups/mute", callback, "id", groupId, "user_id", userId, "status", 0);
    }
}
