package com.app.controller.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ChatService;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one-to-one chat service (ServiceHub.getChatServiceImpl): messages, conversations and topics.
 */
public class ChatMsgServiceImpl extends BaseServiceImpl implements ChatService {
    private static ChatMsgServiceImpl instance;

    public static synchronized ChatMsgServiceImpl getInstance() {
        if (instance == null) {
            instance = new ChatMsgServiceImpl();
        }
        return instance;
    }

    @Override
    public void loadChat(String userId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/chats", callback, "user_id", userId);
    }

    @Override
    public void refreshChat(String userId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/chats/refresh", callback, "user_id", userId);
    }

    /**
     * Sends the message's own fields (receiver, type, content, ...).
     */
    @Override
    public void sendMessage(ChatMsgDM message, RequestDataCallback<Chat> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject json = (JSONObject) JSON.toJSON(message);
        if (json != null) {
            for (String key : json.keySet()) {
                Object value = json.get(key);
                params.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
            }
        }
        post(Chat.class, "/api/chats/send", params, callback);
    }

    @Override
    public void reportInput(int userId, String status, String url, RequestDataCallback<InputReport> callback) {
        post(InputReport.class, "/api/chats/input", callback, "user_id", userId, "status", status, "url", url);
    }

    @Override
    public void loadMenu(RequestDataCallback<MenuListP> callback) {
        post(MenuListP.class, "/api/chats/menus", callback);
    }

    @Override
    public void deleteChat(String userId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/chats/delete", callback, "user_id", userId);
    }

    @Override
    public void deleteChatList(String targetId, String type, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/chats/delete", callback, "user_id", targetId, "type", type);
    }

    @Override
    public void markRead(String userId, String messageId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/chats/read", callback, "user_id", userId, "message_id", messageId);
    }

    @Override
    public void setChatPinned(String userId, boolean isP2p, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/chats/top", callback, "user_id", userId, "p2p", isP2p ? 1 : 0);
    }

    @Override
    public void getTopicList(String category, String subCategory, int tab, RequestDataCallback<TopicListP> callback) {
        post(TopicListP.class, "/api/topics", callback, "category", category, "sub_category", subCategory, "tab", tab);
    }

    @Override
    public void loadTopics(String category, String subCategory, int tab, RequestDataCallback<TopicListP> callback) {
        getTopicList(category, subCategory, tab, callback);
    }
}
