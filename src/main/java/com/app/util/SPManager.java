/*
 * Keeps app settings in one private SharedPreferences file named after the package, reached
 * through a singleton built lazily from the Context that RuntimeData holds. When a key is absent,
 * getters return false, 0 or an empty string. Every put goes through apply, so the value is in
 * memory at once and written to disk in the background. The user-id variants put the current
 * user's id in front of the key, so each account keeps its own value.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * 应用的 SharedPreferences。putUserId / getUserId 开头的方法给键加上当前登录用户的 id。
 */
public class SPManager {
    private static SPManager instance;

    private final SharedPreferences preferences;

    private SPManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Built on the first call, so RuntimeData must already hold a Context by then; synchronized so
     * that two threads cannot each build an instance.
     */
    public static synchronized SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager(RuntimeData.getInstance().getContext());
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getUserIdBoolean(String key, boolean defValue) {
        // The key read is the user id followed by key, so the same key gives a separate flag for
        // each logged-in user.
        return getBoolean(RuntimeData.getInstance().getUserId() + key, defValue);
    }

    public void putUserIdBoolean(String key, boolean value) {
        putBoolean(RuntimeData.getInstance().getUserId() + key, value);
    }
}
