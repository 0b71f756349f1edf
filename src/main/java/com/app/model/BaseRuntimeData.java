/*
 * Fields are protected so RuntimeData, the single instance, can read them directly. getInstance
 * returns that RuntimeData singleton, so every caller shares one object.
 */
package com.app.model;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.User;

/**
 * 运行时数据的基类：当前界面、Application 上下文、登录用户。唯一的实例由 RuntimeData 持有。
 */
public class BaseRuntimeData {
    protected Context context;
    protected AppCompatActivity currentActivity;
    protected User user;
    protected String userId = "";

    public static BaseRuntimeData getInstance() {
        return RuntimeData.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context when one exists and falls back to the given one, so an
        // activity passed in is stored as its application context.
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        // Only a positive id updates userId. A null user or id 0 leaves the previous id, so after
        // setUser(null) an earlier "42" remains.
        if (user != null && user.getId() > 0) {
            userId = String.valueOf(user.getId());
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Null becomes the empty string, which DaoManager.getDatabase treats as no signed-in user.
        this.userId = userId == null ? "" : userId;
    }
}
