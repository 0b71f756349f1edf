/*
 * Talks to the chat endpoints of the server and keeps the local message store and conversation
 * rows in step with what it pulls or is handed. Pulled and pushed messages both go through store,
 * which skips any message whose server id is held already, saves the rest, and creates or updates
 * the other side's conversation row. The pulling and pushing paths then add the other side's new
 * messages to that row's unread count. Each remaining method maps one call onto one POST, and
 * parameters whose value is null are left out.
 */
package com.app.controller.impl;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ChatService;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;
import com.app.model.protocol.bean.User;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one-to-one chat service (ServiceHub.getChatServiceImpl): messages, conversations and topics.
 */
public class ChatMsgServiceImpl extends BaseServiceImpl implements ChatService {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ChatMsgServiceImpl instance;

    /**
     * Synchronized so that two threads asking at the same time still get one shared instance.
     */
    public static synchronized ChatMsgServiceImpl getInstance() {
        if (instance == null) {
            instance = new ChatMsgServiceImpl();
        }
        return instance;
    }

    @Override
    public void loadChat(String userId, RequestDataCallback<Chat> callback) {
        receive("/api/chats", userId, callback);
    }

    @Override
    public void refreshChat(String userId, RequestDataCallback<Chat> callback) {
        // Same handling as loadChat; only the endpoint differs.
        receive("/api/chats/refresh", userId, callback);
    }

    /**
     * A conversation's messages are pulled when it opens or comes back (the push channel,
     * com.app.service.UserServiceFacade, hands over each new one as it comes): the ones this
     * device does not hold yet are stored locally, and the other side's new ones count as unread
     * in the conversation's row, before the callback gets the reply.
     */
    private void receive(String path, final String userId, final RequestDataCallback<Chat> callback) {
        post(JSONObject.class, path, new RequestDataCallback<JSONObject>() {
            @Override
            public void dataCallback(int status, JSONObject reply) {
                // A null reply, such as from a failed request, stores nothing, and the callback
                // still gets the status with a null Chat.
                JSONArray messages = reply == null ? null : reply.getJSONArray("messages");
                int unread = 0;
                for (int i = 0; messages != null && i < messages.size(); i++) {
                    // The reply's user is passed along with every message, but store only attaches
                    // it when its id equals the message's sender.
                    ChatMsgDM stored = store(messages.getJSONObject(i), reply.getObject("user", User.class));
                    // Messages already held (store returns null) and this user's own messages add
                    // nothing, so three new messages from the other side give unread 3.
                    unread += stored != null && !stored.isSelfSend() ? 1 : 0;
                }
                if (unread > 0) {
                    // The row is looked up by the conversation's user id, so userId must be
                    // decimal text; store has already created the row while saving the new
                    // messages.
                    ChatListDM chat = ChatListDM.findByUserId(Integer.parseInt(userId));
                    chat.setUnReadCount(chat.getUnReadCount() + unread);
                    chat.update();
                    // An Integer event is posted on the default EventBus for its subscribers, and
                    // only when the unread count changed.
                    EventBus.getDefault().post(10);
                }
                if (callback != null) {
                    // The callback runs after the messages are stored, so it can already read the
                    // updated rows.
                    callback.dataCallback(status, reply == null ? null : reply.toJavaObject(Chat.class));
                }
            }
        }, "user_id", userId);
    }

    /**
     * A message the push channel handed over, from other: stored as a pulled one, and counted
     * unread in its conversation's row. Null when this device holds it already.
     */
    public ChatMsgDM receivePushed(JSONObject m, User other) {
        ChatMsgDM message = m == null ? null : store(m, other);
        // Only messages from the other side count as unread; store has created a row for the
        // sender if one was missing, so the lookup by sender id finds it.
        if (message != null && !message.isSelfSend()) {
            ChatListDM chat = ChatListDM.findByUserId(message.getSender_id());
            chat.setUnReadCount(chat.getUnReadCount() + 1);
            chat.update();
        }
        return message;
    }

    /** Stores a message not held yet and returns it; null when it is held already. */
    private static ChatMsgDM store(JSONObject m, User other) {
        // A limit of 1 is enough, since one matching row shows the message is held already.
        Cursor held = ChatMsgDM.dbOperator().query("server_id = ?", new String[]{m.getString("id")}, null, "1");
        // When there is no cursor, the message is treated as held and nothing is stored.
        if (held == null) {
            return null;
        }
        try {
            if (held.moveToNext()) {
                return null;
            }
        } finally {
            held.close();
        }
        ChatMsgDM message = new ChatMsgDM();
        message.setServer_id(m.getString("id"));
        message.setSender_id(m.getIntValue("sender_id"));
        message.setReceiver_id(m.getIntValue("receiver_id"));
        if (other != null && other.getId() == message.getSender_id()) {
            message.setSender(other);
        }
        message.setType(m.getString("type"));
        message.setContent(m.getString("content"));
        message.setStatus(1);
        message.setCreated_at(m.getLongValue("created_at"));
        message.create();
        // The row belongs to the other party: the receiver for a message this user sent, the
        // sender otherwise.
        ChatListDM chat = ChatListDM.findByUserId(message.isSelfSend() ? message.getReceiver_id() : message.getSender_id());
        if (chat == null) {
            chat = new ChatListDM();
            chat.setUserId(message.isSelfSend() ? message.getReceiver_id() : message.getSender_id());
            // Profile fields are filled only when the row is created; an existing row keeps its
            // own.
            if (other != null) {
                chat.setNickName(other.getShowName());
                chat.setAvatar_url(other.getAvatar_url());
                chat.setSex(other.getSex());
            }
            chat.create();
        }
        // Every stored message overwrites the row's preview, type, status and time with its own,
        // whatever its created_at.
        chat.setContent(message.getTextContent());
        chat.setMsgType(message.getType());
        chat.setMsgStatus(message.getStatus());
        chat.setUpdatedAt(message.getCreated_at());
        chat.update();
        return message;
    }

    /**
     * Sends the message's own fields (receiver, type, content, ...).
     */
    @Override
    public void sendMessage(ChatMsgDM message, RequestDataCallback<Chat> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Each field of the message bean becomes a parameter, kept in the JSON's key order; a
        // non-string value is sent as JSON text, so the number 5 goes as "5" and a nested object
        // as its JSON.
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
        // A parameter whose value is null, such as a null url, is left out; userId is sent as its
        // decimal text.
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
        // Same endpoint as deleteChat, with the type added.
        post(BaseProtocol.class, "/api/chats/delete", callback, "user_id", targetId, "type", type);
    }

    @Override
    public void markRead(String userId, String messageId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/chats/read", callback, "user_id", userId, "message_id", messageId);
    }

    @Override
    public void setChatPinned(String userId, boolean top, RequestDataCallback<GeneralResultP> callback) {
        // The flag is sent as 1 for pinned and 0 for not pinned.
        post(GeneralResultP.class, "/api/chats/top", callback, "user_id", userId, "top", top ? 1 : 0);
    }

    @Override
    public void getTopicList(String category, String subCategory, int tab, RequestDataCallback<TopicListP> callback) {
        post(TopicListP.class, "/api/topics", callback, "category", category, "sub_category", subCategory, "tab", tab);
    }

    @Override
    public void loadTopics(String category, String subCategory, int tab, RequestDataCallback<TopicListP> callback) {
        // Sends the same request as getTopicList.
        getTopicList(category, subCategory, tab, callback);
    }
}
