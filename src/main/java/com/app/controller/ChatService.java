/*
 * Declares chat operations keyed by string ids: loading, refreshing, sending, deleting and marking
 * chats read, plus menus, topics, input reports and pinning. Results come back through
 * RequestDataCallback typed with Chat, MenuListP, TopicListP, GeneralResultP or BaseProtocol.
 * ServiceHub.getChatServiceImpl returns ChatMsgServiceImpl as this type.
 */
package com.app.controller;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

public interface ChatService {
    void loadChat(String key1, RequestDataCallback<Chat> callback);

    void reportInput(int id, String num, String sendUrl, RequestDataCallback<InputReport> callback);

    /**
     * Takes a ChatMsgDM from the dao layer and answers with a protocol Chat.
     */
    void sendMessage(ChatMsgDM msgSend, RequestDataCallback<Chat> callback);

    void loadMenu(RequestDataCallback<MenuListP> callback);

    void deleteChat(String key1, RequestDataCallback<GeneralResultP> callback);

    void loadTopics(String patientsIdInfoId, String localByte, int realName, RequestDataCallback<TopicListP> requestDataCallback);

    void refreshChat(String key1, RequestDataCallback<Chat> callback);

    void markRead(String key1, String s, RequestDataCallback<BaseProtocol> callback);

    void setChatPinned(String sessionId, boolean isP2p, RequestDataCallback<GeneralResultP> callback);

    void deleteChatList(String targetId, String type, RequestDataCallback<BaseProtocol> callback);

    /**
     * Also answers with TopicListP, like loadTopics, but takes category strings and an int tab.
     */
    void getTopicList(String category, String subCategory, int tab, RequestDataCallback<TopicListP> callback);
}
