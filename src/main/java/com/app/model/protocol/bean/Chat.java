/*
 * Models one group chat message, where the type string decides how the raw content string is read.
 * The typed getters all go through the package-private parse helper, which turns JSON content into
 * the requested class and returns null for empty or unparsable text; every result except
 * getContentObject's must therefore be null-checked. Ownership and recall eligibility compare the
 * sender id with the current user id held in RuntimeData, and the message age with a two-minute
 * window. The is* predicates cover only some of the declared TYPE_ constants.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;

/**
 * 家族/群聊里的一条消息。content 是按 type 存放的 JSON 内容。
 */
public class Chat {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_TEXT_GIFT = "text_gift";
    public static final String TYPE_TEXT_GIFT_CUPID = "text_gift_cupid";
    public static final String TYPE_RED_PACKET = "red_packet";
    public static final String TYPE_GAME_DICE = "game_dice";
    public static final String TYPE_GAME_FINGER = "game_finger";
    public static final String TYPE_TIP = "tip";
    public static final String TYPE_RECALL = "recall";
    public static final String TYPE_CALL = "call";
    public static final String TYPE_DIALOG_VIDEO = "dialog_video";
    public static final String TYPE_DIALOG_AUDIO = "dialog_audio";
    public static final String TYPE_DYNAMIC = "dynamic";
    public static final String TYPE_INFO_CARD = "info_card";
    public static final String TYPE_MISS_CALL = "miss_call";
    public static final String TYPE_PRIVATE = "private";
    /**
     * Recall window in milliseconds: 2 * 60 * 1000 = 120000.
     */
    public static final long RECALL_TIME = 2 * 60 * 1000;
    private String id;
    private int group_id;
    private String type;
    private String content;
    private String at_ids;
    private User sender;
    private int status;
    /**
     * canRecall subtracts this from System.currentTimeMillis(), so it must hold epoch
     * milliseconds; a value in seconds would make every message look too old to recall.
     */
    private long created_at;
    private int top;
    private TagInfo tag;
    private String chat_placeholder;
    /** The server's reason when it refuses a message. */
    private String error_reason;

    /** 文字类消息的内容 */
    public static class Content {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Uses fastjson to parse content into clazz. It returns null for null or empty content, and it
     * turns any RuntimeException thrown while parsing into null, so malformed JSON never reaches
     * callers. Being package-private, it is visible to the other classes in this package.
     */
    static <T> T parse(String content, Class<T> clazz) {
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
     * Never returns null. If content parses, the parsed object is returned, and its content field
     * is null when the JSON has no such key. Otherwise the raw string is wrapped. Example:
     * {"content":"hi"} yields "hi"; null or "" content yields a wrapper holding "".
     */
    public Content getContentObject() {
        Content object = parse(content, Content.class);
        if (object == null) {
            object = new Content();
            object.setContent(content == null ? "" : content);
        }
        return object;
    }

    /**
     * Reads a recall message's content the same way as text by delegating to getContentObject, so
     * it also never returns null.
     */
    public Content getRecall() {
        return getContentObject();
    }

    /**
     * Returns null when content is empty or fails to parse as Audio. The type field is not
     * checked, so this is attempted on any message's content.
     */
    public Audio getAudio() {
        return parse(content, Audio.class);
    }

    /**
     * Same contract as getAudio: null on empty or unparsable content, with no check of type.
     */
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

    /**
     * True only when a sender is present and String.valueOf of its id equals the stored current
     * user id; a missing sender gives false.
     */
    public boolean isSelfSend() {
        return sender != null && String.valueOf(sender.getId()).equals(RuntimeData.getInstance().getUserId());
    }

    /**
     * Example: created_at 100000 and now 200000 give a difference of 100000 < 120000, so the
     * result is true if the message is self-sent. At now 220000 the difference equals RECALL_TIME
     * and the result is false.
     */
    public boolean canRecall() {
        return isSelfSend() && System.currentTimeMillis() - created_at < RECALL_TIME;
    }

    /**
     * Each is* check calls equals on the constant, so a null type returns false instead of
     * throwing.
     */
    public boolean isText() {
        return TYPE_TEXT.equals(type);
    }

    public boolean isImage() {
        return TYPE_IMAGE.equals(type);
    }

    public boolean isAudio() {
        return TYPE_AUDIO.equals(type);
    }

    public boolean isGift() {
        return TYPE_GIFT.equals(type);
    }

    public boolean isRedPacket() {
        return TYPE_RED_PACKET.equals(type);
    }

    public boolean isGameDice() {
        return TYPE_GAME_DICE.equals(type);
    }

    public boolean isGameFinger() {
        return TYPE_GAME_FINGER.equals(type);
    }

    public boolean isTip() {
        return TYPE_TIP.equals(type);
    }

    public boolean isRecall() {
        return TYPE_RECALL.equals(type);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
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

    public String getAt_ids() {
        return at_ids;
    }

    public void setAt_ids(String at_ids) {
        this.at_ids = at_ids;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }
}
