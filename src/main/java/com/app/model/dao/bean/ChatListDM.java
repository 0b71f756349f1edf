/*
 * Maps chat_list rows to objects and keeps a static in-memory list loaded page by page in ORDER.
 * Static methods page rows in with LIMIT offsets, and look up, delete or update rows by user id,
 * editing the table and the loaded list together. Instance methods create, update or delete one
 * row and re-sort the list. Every change to the list holds the class lock. Extra fields live as
 * JSON in ext, parsed lazily into ExtInfo and written back by extInfoToJsonString.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表的一行。静态方法维护按页读入内存的会话列表（置顶在前，其余按更新时间倒序）。
 * 特殊会话的 userId：1 小助手，2 客服，3 家族，4 家族（游客）。status 为 1 表示置顶。
 */
public class ChatListDM {
    public static final int USER_ID_ASSISTANT = 1;
    public static final int USER_ID_SERVICE = 2;
    public static final int USER_ID_FAMILY = 3;
    public static final int USER_ID_FAMILY_TOURIST = 4;
    private static final int PAGE_SIZE = 20;
    /**
     * Status 1 sorts above 0, and ties go to the newest updated_at; sortList applies the same rule
     * in memory.
     */
    private static final String ORDER = "status DESC, updated_at DESC";
    private static final DaoManager.Table TABLE = new DaoManager.Table(DaoManager.TABLE_CHAT_LIST);
    /**
     * Rows loaded so far; its size is the offset nextPage reads from.
     */
    private static final List<ChatListDM> list = new ArrayList<>();

    private long id;
    private int userId;
    private int groupId;
    private String nickName;
    private String avatar_url;
    private int sex;
    private String content;
    private String msgType;
    private int msgStatus;
    private int unReadCount;
    private int status;
    private long updatedAt;
    private String ext;
    /**
     * Parsed cache of ext; setExt clears it so the next getExtInfo re-parses.
     */
    private ExtInfo extInfo;

    public static DaoManager.Table dbOperator() {
        return TABLE;
    }

    public static synchronized int size() {
        return list.size();
    }

    public static synchronized ChatListDM get(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public static synchronized void clear() {
        list.clear();
    }

    /** 重新读第一页 */
    public static synchronized void firstPage() {
        list.clear();
        // SQLite reads "0,20" as offset 0 and count 20.
        list.addAll(query(null, null, ORDER, "0," + PAGE_SIZE));
    }

    /** 读下一页，读到数据时返回 true */
    public static synchronized boolean nextPage() {
        // With 40 rows loaded the limit is "40,20", which reads rows 41 to 60 in ORDER.
        List<ChatListDM> page = query(null, null, ORDER, list.size() + "," + PAGE_SIZE);
        list.addAll(page);
        return !page.isEmpty();
    }

    /** 内存列表只留前 count 条 */
    public static synchronized void removeAfter(int count) {
        // A negative count is treated as 0 and empties the list.
        while (list.size() > Math.max(count, 0)) {
            list.remove(list.size() - 1);
        }
    }

    public static ChatListDM findByUserId(int userId) {
        // Reads the database, not the loaded list. Returns the first matching row, or null when
        // there is none or no database.
        List<ChatListDM> rows = query("user_id = ?", new String[]{String.valueOf(userId)}, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static ChatListDM getFamilyChatList() {
        return findByUserId(USER_ID_FAMILY);
    }

    public static synchronized void deleteByUserId(int userId) {
        TABLE.delete("user_id = ?", String.valueOf(userId));
        // Removing a conversation also removes every message stored under that chat user.
        new DaoManager.Table(DaoManager.TABLE_CHAT_MSG).delete("chat_user_id = ?", String.valueOf(userId));
        // Walks backwards so a removal does not shift entries not yet checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).userId == userId) {
                list.remove(i);
            }
        }
    }

    /** 所有会话的未读总数 */
    public static int getChatUnreadCount() {
        int total = 0;
        // Sums over every row in the table, not just the loaded pages; the result is 0 without a
        // database.
        for (ChatListDM dm : query(null, null, null, null)) {
            total += dm.unReadCount;
        }
        return total;
    }

    /** 用最新的用户资料更新该用户的会话 */
    public static synchronized void updateUserInfo(User user) {
        if (user == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("nickname", user.getShowName());
        values.put("avatar_url", user.getAvatar_url());
        values.put("sex", user.getSex());
        // Updates the stored rows and the loaded copies, so visible rows show the new profile
        // without reloading.
        TABLE.update(values, "user_id = ?", String.valueOf(user.getId()));
        for (ChatListDM dm : list) {
            if (dm.userId == user.getId()) {
                dm.nickName = user.getShowName();
                dm.avatar_url = user.getAvatar_url();
                dm.sex = user.getSex();
            }
        }
    }

    private static List<ChatListDM> query(String where, String[] args, String orderBy, String limit) {
        List<ChatListDM> rows = new ArrayList<>();
        Cursor cursor = TABLE.query(where, args, orderBy, limit);
        // No database gives an empty list rather than null.
        if (cursor == null) {
            return rows;
        }
        try {
            while (cursor.moveToNext()) {
                ChatListDM dm = new ChatListDM();
                // getColumnIndexOrThrow throws if a column is missing, so a schema mismatch fails
                // loudly.
                dm.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                dm.userId = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
                dm.groupId = cursor.getInt(cursor.getColumnIndexOrThrow("group_id"));
                dm.nickName = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                dm.avatar_url = cursor.getString(cursor.getColumnIndexOrThrow("avatar_url"));
                dm.sex = cursor.getInt(cursor.getColumnIndexOrThrow("sex"));
                dm.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                dm.msgType = cursor.getString(cursor.getColumnIndexOrThrow("msg_type"));
                dm.msgStatus = cursor.getInt(cursor.getColumnIndexOrThrow("msg_status"));
                dm.unReadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
                dm.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                dm.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"));
                dm.ext = cursor.getString(cursor.getColumnIndexOrThrow("ext"));
                rows.add(dm);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return rows;
    }

    /**
     * _id is left out, so insert gets a fresh id and update never changes it.
     */
    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("group_id", groupId);
        values.put("nickname", nickName);
        values.put("avatar_url", avatar_url);
        values.put("sex", sex);
        values.put("content", content);
        values.put("msg_type", msgType);
        values.put("msg_status", msgStatus);
        values.put("unread_count", unReadCount);
        values.put("status", status);
        values.put("updated_at", updatedAt);
        values.put("ext", ext);
        return values;
    }

    public void create() {
        synchronized (ChatListDM.class) {
            id = TABLE.insert(toValues());
            // A failed insert or missing database gives -1, and the object is then not added to
            // the loaded list.
            if (id != -1) {
                list.add(this);
                sortList();
            }
        }
    }

    /** 保存改动；内存列表里的这一行换成这份，重新排序 */
    public void update() {
        synchronized (ChatListDM.class) {
            // Written by _id. The loaded list changes only if a row with this id is loaded;
            // otherwise only the table changes.
            TABLE.update(toValues(), "_id = ?", String.valueOf(id));
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id == id) {
                    // The loaded entry is replaced by this instance, so edits made on a separate
                    // copy become visible.
                    list.set(i, this);
                    sortList();
                    break;
                }
            }
        }
    }

    /** 删除会话及其消息 */
    public void delete() {
        synchronized (ChatListDM.class) {
            TABLE.delete("_id = ?", String.valueOf(id));
            // Messages are removed by userId, so all of this chat user's messages go.
            new DaoManager.Table(DaoManager.TABLE_CHAT_MSG).delete("chat_user_id = ?", String.valueOf(userId));
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).id == id) {
                    list.remove(i);
                }
            }
        }
    }

    private static void sortList() {
        // A row with status 1 and updatedAt 10 sorts before a row with status 0 and updatedAt 99.
        java.util.Collections.sort(list, (a, b) -> a.status != b.status
                ? Integer.compare(b.status, a.status) : Long.compare(b.updatedAt, a.updatedAt));
    }

    public void setToTop(boolean top) {
        synchronized (ChatListDM.class) {
            // 1 pins and 0 unpins; update writes it and re-sorts when this id is loaded.
            status = top ? 1 : 0;
            update();
            if (list.contains(this)) {
                sortList();
            }
        }
    }

    public boolean isTop() {
        return status == 1;
    }

    public ExtInfo getExtInfo() {
        if (extInfo == null) {
            // Empty ext or JSON that fails to parse yields a fresh ExtInfo; the result is cached
            // until setExt.
            if (!TextUtils.isEmpty(ext)) {
                try {
                    extInfo = JSON.parseObject(ext, ExtInfo.class);
                } catch (RuntimeException e) {
                    extInfo = null;
                }
            }
            if (extInfo == null) {
                extInfo = new ExtInfo();
            }
        }
        return extInfo;
    }

    /** 把 extInfo 的改动写回 ext */
    public void extInfoToJsonString() {
        // ext is what toValues saves, so ExtInfo edits persist only after this runs and then
        // update or create.
        ext = getExtInfo().toJsonString();
    }

    public void setExt(String ext) {
        this.ext = ext;
        this.extInfo = null;
    }

    public void resetAtCount(int count) {
        // Changes only the cached ExtInfo; it is saved after extInfoToJsonString and update, as
        // resetUnReadCount does.
        getExtInfo().setAtCount(count);
    }

    public void resetUnReadCount() {
        unReadCount = 0;
        // Serialises ExtInfo too, so pending edits such as a reset at count are saved in the same
        // update.
        extInfoToJsonString();
        update();
    }

    public boolean haveUnReadCount() {
        return unReadCount > 0;
    }

    public String getShowCount() {
        // 150 shows "99+" and 99 shows "99".
        return unReadCount > 99 ? "99+" : String.valueOf(unReadCount);
    }

    /** 家族会话在最后一条消息前显示发送者昵称 */
    public boolean canAddNickName() {
        // Needs a non-empty sender nickname, and tip messages never get the prefix.
        return !TextUtils.isEmpty(getExtInfo().getSendNickname()) && !isTip();
    }

    public String getShowName() {
        return nickName;
    }

    public String getLastContent() {
        return content;
    }

    public boolean isAssistant() {
        return userId == USER_ID_ASSISTANT;
    }

    public boolean isService() {
        return userId == USER_ID_SERVICE;
    }

    public boolean isFamily() {
        return userId == USER_ID_FAMILY;
    }

    public boolean isFamilyTourist() {
        return userId == USER_ID_FAMILY_TOURIST;
    }

    public boolean isUser() {
        // Ids 1 to 4 are the special conversations, so only ids above 4 count as ordinary users; 0
        // and negative ids are neither.
        return userId > USER_ID_FAMILY_TOURIST;
    }

    private boolean isTip() {
        return Chat.TYPE_TIP.equals(msgType);
    }

    public boolean isAudio() {
        return Chat.TYPE_AUDIO.equals(msgType);
    }

    public boolean isGift() {
        return Chat.TYPE_GIFT.equals(msgType);
    }

    public boolean isTextGift() {
        return Chat.TYPE_TEXT_GIFT.equals(msgType);
    }

    public boolean isTextGiftCupid() {
        return Chat.TYPE_TEXT_GIFT_CUPID.equals(msgType);
    }

    public boolean isRedPacket() {
        return Chat.TYPE_RED_PACKET.equals(msgType);
    }

    public boolean isMissCall() {
        return Chat.TYPE_MISS_CALL.equals(msgType);
    }

    public boolean isTypePrivate() {
        return Chat.TYPE_PRIVATE.equals(msgType);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** 群类会话（groupId 为负）记在 userId = -groupId 下，如家族会话 -3 -> 3 */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
        // A group id of -3 sets userId to 3, the family conversation. A positive groupId leaves
        // userId unchanged.
        if (groupId < 0) {
            this.userId = -groupId;
        }
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
