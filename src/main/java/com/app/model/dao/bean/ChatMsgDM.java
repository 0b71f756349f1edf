/*
 * Holds one chat message as it is stored in the local chat message table, and converts it to and
 * from a database row. create and update write through the shared TABLE handle via toValues, and
 * fromCursor rebuilds an object from a row, restoring sender and receiver from their JSON. update
 * can also copy the message's text, type and status into the matching ChatListDM conversation. The
 * typed getters each parse the content string with fastjson, and the is* methods compare type
 * against the Chat.TYPE_* constants.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;

/**
 * 单聊的一条本地消息。type 取 Chat.TYPE_*，content 是按 type 存放的 JSON 内容；
 * status: 0 发送中 1 已发送 -1 发送失败 10 语音已播放。
 */
public class ChatMsgDM {
    /**
     * One static table handle shared by every instance; dbOperator hands out this same handle.
     */
    private static final DaoManager.Table TABLE = new DaoManager.Table(DaoManager.TABLE_CHAT_MSG);

    /**
     * Local row id: 0 until create stores what TABLE.insert returns or fromCursor reads _id;
     * update uses it as its key.
     */
    private long id;
    private String server_id;
    private int sender_id;
    private int receiver_id;
    private User sender;
    private User receiver;
    private String type;
    private String content;
    private String description;
    private int status;
    private int inputState;
    private long created_at;

    public static DaoManager.Table dbOperator() {
        return TABLE;
    }

    /**
     * Returns null both for null or empty text and for text fastjson cannot parse into clazz, so
     * plain-text content yields null rather than an exception.
     */
    private static <T> T parse(String content, Class<T> clazz) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return JSON.parseObject(content, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Builds the row for both insert and update; _id is left out, so update never rewrites it.
     */
    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("server_id", server_id);
        // chat_user_id is always the other party: if current user 7 sends to 12 it is 12, and a
        // message from 12 to 7 is also stored under 12.
        values.put("chat_user_id", isSelfSend() ? receiver_id : sender_id);
        values.put("sender_id", sender_id);
        values.put("receiver_id", receiver_id);
        values.put("sender", sender == null ? null : JSON.toJSONString(sender));
        values.put("receiver", receiver == null ? null : JSON.toJSONString(receiver));
        values.put("type", type);
        values.put("content", content);
        values.put("description", description);
        values.put("status", status);
        values.put("input_state", inputState);
        values.put("created_at", created_at);
        return values;
    }

    /**
     * A created_at set by the caller is kept; only a value still at 0 falls back to the current
     * time in milliseconds.
     */
    public void create() {
        if (created_at == 0) {
            created_at = System.currentTimeMillis();
        }
        id = TABLE.insert(toValues());
    }

    /** 保存改动；updateChatList 为 true 时同时刷新所在会话的最后一条消息 */
    public void update(boolean updateChatList) {
        // Rewrites every column of the row whose _id equals id, so it only reaches a stored row
        // after create or fromCursor has set id.
        TABLE.update(toValues(), "_id = ?", String.valueOf(id));
        if (updateChatList) {
            // The conversation is looked up by the other party's id, the same value stored as
            // chat_user_id; with no such conversation only the message row changes.
            ChatListDM chat = ChatListDM.findByUserId(isSelfSend() ? receiver_id : sender_id);
            if (chat != null) {
                chat.setContent(getTextContent());
                chat.setMsgType(type);
                chat.setMsgStatus(status);
                chat.update();
            }
        }
    }

    /** 读出一行；c 由调用者关闭 */
    public static ChatMsgDM fromCursor(Cursor c) {
        ChatMsgDM dm = new ChatMsgDM();
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
        // cursor must include _id and every column toValues writes.
        dm.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        dm.server_id = c.getString(c.getColumnIndexOrThrow("server_id"));
        dm.sender_id = c.getInt(c.getColumnIndexOrThrow("sender_id"));
        dm.receiver_id = c.getInt(c.getColumnIndexOrThrow("receiver_id"));
        // Sender and receiver come back null when their column is empty or not valid User JSON.
        dm.sender = parse(c.getString(c.getColumnIndexOrThrow("sender")), User.class);
        dm.receiver = parse(c.getString(c.getColumnIndexOrThrow("receiver")), User.class);
        dm.type = c.getString(c.getColumnIndexOrThrow("type"));
        dm.content = c.getString(c.getColumnIndexOrThrow("content"));
        dm.description = c.getString(c.getColumnIndexOrThrow("description"));
        dm.status = c.getInt(c.getColumnIndexOrThrow("status"));
        dm.inputState = c.getInt(c.getColumnIndexOrThrow("input_state"));
        dm.created_at = c.getLong(c.getColumnIndexOrThrow("created_at"));
        return dm;
    }

    public boolean isSelfSend() {
        // Compares as strings against the logged-in user id from RuntimeData: sender 7 against "7"
        // is true, and a null id gives false.
        return String.valueOf(sender_id).equals(RuntimeData.getInstance().getUserId());
    }

    public boolean canRecall() {
        // All three must hold: sent by the current user, status 1, and less than Chat.RECALL_TIME
        // elapsed since created_at, both in milliseconds.
        return isSelfSend() && status == 1 && System.currentTimeMillis() - created_at < Chat.RECALL_TIME;
    }

    /** 文字类消息的文字；内容不是 JSON 时原样返回 */
    public String getTextContent() {
        // {"content":"hi"} gives hi; plain hi fails to parse and is returned as is; JSON without a
        // content field is returned whole; null gives an empty string.
        Chat.Content object = parse(content, Chat.Content.class);
        if (object != null && object.getContent() != null) {
            return object.getContent();
        }
        return content == null ? "" : content;
    }

    public Chat.Content getRecall() {
        // When content is not parseable JSON its text is wrapped in a new Chat.Content, so the
        // result is never null.
        Chat.Content object = parse(content, Chat.Content.class);
        if (object == null) {
            object = new Chat.Content();
            object.setContent(getTextContent());
        }
        return object;
    }

    /**
     * Each typed getter parses content afresh on every call and returns null when it is empty or
     * does not fit the class; none of them checks type first.
     */
    public Audio getAudio() {
        return parse(content, Audio.class);
    }

    public Image getImage() {
        return parse(content, Image.class);
    }

    public Gift getGift() {
        return parse(content, Gift.class);
    }

    public Game getGame() {
        return parse(content, Game.class);
    }

    public RedPacket getRedPacket() {
        return parse(content, RedPacket.class);
    }

    public UserDynamic getDynamic() {
        return parse(content, UserDynamic.class);
    }

    public ChatSimpleDialog getSimpleDialog() {
        return parse(content, ChatSimpleDialog.class);
    }

    public boolean isText() {
        // Each is* check puts the constant first, so a null type gives false rather than an
        // exception.
        return Chat.TYPE_TEXT.equals(type);
    }

    public boolean isImage() {
        return Chat.TYPE_IMAGE.equals(type);
    }

    public boolean isAudio() {
        return Chat.TYPE_AUDIO.equals(type);
    }

    public boolean isGift() {
        return Chat.TYPE_GIFT.equals(type);
    }

    public boolean isTextGift() {
        return Chat.TYPE_TEXT_GIFT.equals(type);
    }

    public boolean isTextGiftcupid() {
        return Chat.TYPE_TEXT_GIFT_CUPID.equals(type);
    }

    public boolean isRedPacket() {
        return Chat.TYPE_RED_PACKET.equals(type);
    }

    public boolean isGameDice() {
        return Chat.TYPE_GAME_DICE.equals(type);
    }

    public boolean isGameFinger() {
        return Chat.TYPE_GAME_FINGER.equals(type);
    }

    public boolean isTip() {
        return Chat.TYPE_TIP.equals(type);
    }

    public boolean isRecall() {
        return Chat.TYPE_RECALL.equals(type);
    }

    public boolean isCall() {
        return Chat.TYPE_CALL.equals(type);
    }

    public boolean isDialogVideo() {
        return Chat.TYPE_DIALOG_VIDEO.equals(type);
    }

    public boolean isDialogAudio() {
        return Chat.TYPE_DIALOG_AUDIO.equals(type);
    }

    public boolean isDynamic() {
        return Chat.TYPE_DYNAMIC.equals(type);
    }

    public boolean isInfoCard() {
        return Chat.TYPE_INFO_CARD.equals(type);
    }

    public long getId() {
        return id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInputState() {
        return inputState;
    }

    public void setInputState(int inputState) {
        this.inputState = inputState;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
