/*
 * Opens one SQLite file per signed-in user, named from the RuntimeData user id, and switches files
 * when that id changes. Without a user id or context, getDatabase returns null, so Table
 * operations return -1, 0 or null and cropData reports 0. Table fetches the current database on
 * every call, so a Table created once keeps following the signed-in user. Helper creates both
 * tables and their indexes the first time a file is opened.
 */
package com.app.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;

/**
 * 本地聊天库：每个登录用户一个小数据库，存会话列表（chat_list）和聊天消息（chat_msg）。
 */
public class DaoManager {
    public static final String TABLE_CHAT_LIST = "chat_list";
    public static final String TABLE_CHAT_MSG = "chat_msg";
    /** cropData 之后最多保留的消息条数 */
    private static final int MAX_MESSAGES = 5000;
    private static final int DB_VERSION = 1;

    /**
     * Created lazily under the class lock in instance().
     */
    private static DaoManager instance;

    /**
     * helper and userId change together; userId names the user whose file helper has open.
     */
    private Helper helper;
    private String userId;

    public static synchronized DaoManager instance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public synchronized boolean isOpened() {
        return helper != null;
    }

    /** 当前用户的数据库；用户变化时换库，没有登录用户或上下文时为 null */
    public synchronized SQLiteDatabase getDatabase() {
        String current = RuntimeData.getInstance().getUserId();
        Context context = RuntimeData.getInstance().getContext();
        if (TextUtils.isEmpty(current) || context == null) {
            return null;
        }
        // Switching users closes the old helper first; going from "42" to "57" closes chat_42.db
        // and opens chat_57.db.
        if (helper == null || !current.equals(userId)) {
            close();
            helper = new Helper(context, "chat_" + current + ".db");
            userId = current;
        }
        // The first call on a new file creates it and runs onCreate. The helper keeps the database
        // open until close.
        return helper.getWritableDatabase();
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
            // Clearing userId together with helper makes the next getDatabase open a fresh helper.
            userId = null;
        }
    }

    /** 删掉最旧的消息，只留最近 MAX_MESSAGES 条；回调参数为删掉的条数 */
    public void cropData(CustomerCallback callback) {
        int removed = 0;
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            // Keeps rows whose _id is among the MAX_MESSAGES largest, which are the newest because
            // AUTOINCREMENT ids only grow. With 5003 rows, the 3 lowest ids are deleted and 3 is
            // reported.
            removed = db.delete(TABLE_CHAT_MSG, "_id NOT IN (SELECT _id FROM " + TABLE_CHAT_MSG
                    + " ORDER BY _id DESC LIMIT ?)", new String[]{String.valueOf(MAX_MESSAGES)});
        }
        // The callback still runs with 0 when there is no database.
        if (callback != null) {
            callback.customerCallback(removed);
        }
    }

    /** 一张表的常用操作 */
    public static class Table {
        private final String name;

        public Table(String name) {
            this.name = name;
        }

        public long insert(ContentValues values) {
            SQLiteDatabase db = instance().getDatabase();
            // -1 is also what SQLiteDatabase.insert returns on failure, so callers check a single
            // value.
            return db == null ? -1 : db.insert(name, null, values);
        }

        public int update(ContentValues values, String where, String... args) {
            SQLiteDatabase db = instance().getDatabase();
            return db == null ? 0 : db.update(name, values, where, args);
        }

        public int delete(String where, String... args) {
            SQLiteDatabase db = instance().getDatabase();
            return db == null ? 0 : db.delete(name, where, args);
        }

        public void deleteAll() {
            // A null where clause deletes every row of the table.
            delete(null);
        }

        /** 调用者负责关闭返回的 Cursor；没有数据库时返回 null */
        public Cursor query(String where, String[] args, String orderBy, String limit) {
            SQLiteDatabase db = instance().getDatabase();
            // Passing null columns selects all of them.
            return db == null ? null : db.query(name, null, where, args, null, null, orderBy, limit);
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CHAT_LIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " user_id INTEGER, group_id INTEGER, nickname TEXT, avatar_url TEXT, sex INTEGER,"
                    + " content TEXT, msg_type TEXT, msg_status INTEGER, unread_count INTEGER,"
                    + " status INTEGER, updated_at INTEGER, ext TEXT)");
            // chat_list rows are looked up by user_id and chat_msg rows by chat_user_id, which
            // these two indexes serve.
            db.execSQL("CREATE INDEX idx_chat_list_user ON " + TABLE_CHAT_LIST + " (user_id)");
            db.execSQL("CREATE TABLE " + TABLE_CHAT_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " server_id TEXT, chat_user_id INTEGER, sender_id INTEGER, receiver_id INTEGER,"
                    + " sender TEXT, receiver TEXT, type TEXT, content TEXT, description TEXT,"
                    + " status INTEGER, input_state INTEGER, created_at INTEGER)");
            db.execSQL("CREATE INDEX idx_chat_msg_user ON " + TABLE_CHAT_MSG + " (chat_user_id)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
