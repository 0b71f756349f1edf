package com.app.model;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.model.protocol.bean.Location;

import java.util.Map;
import java.util.UUID;

/**
 * 应用运行时单例：登录状态、会话、配置、前后台状态、位置和统计事件。
 */
public class RuntimeData extends BaseRuntimeData {
    private static final String TAG = "RuntimeData";
    /**
     * Created on first getInstance; BaseRuntimeData.getInstance returns this same object.
     */
    private static RuntimeData instance;

    public boolean isLogin = false;
    public final UrlManager urlManager = new UrlManager();

    private String sid = "";
    private AppConfig appConfig = new AppConfig();
    private boolean back = false;
    private boolean shownPrivacyPolicyDialog = false;
    private Location location;
    /**
     * A random UUID chosen once when the singleton is built and unchanged afterwards.
     */
    private final String appSessionId = UUID.randomUUID().toString();

    public static synchronized RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    /** 当前使用的服务器地址 */
    public static class UrlManager {
        public String currentUrl = "";
    }

    public void setLoginStatus(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        // Null becomes the empty string, so getSid never returns null.
        this.sid = sid == null ? "" : sid;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
        // currentUrl is recomputed only here, so changing serverUrl later on the same AppConfig
        // object leaves it as it was.
        urlManager.currentUrl = getServerUrl();
    }

    private String getServerUrl() {
        // A null config or null serverUrl yields the empty string instead of null.
        return appConfig == null || appConfig.serverUrl == null ? "" : appConfig.serverUrl;
    }

    /** "url://m/product_channels/agree" 之类的地址换成服务器上的完整地址 */
    public String getWebViewUrl(String url) {
        // Null, empty and absolute http or https URLs are returned unchanged.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String path = url.startsWith("url://") ? url.substring("url://".length()) : url;
        // the same server the app's requests go to (app config, else the mqjy.server property)
        String base = com.app.model.net.HTTPCaller.Instance().getBaseUrl();
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    public boolean isBack() {
        return back;
    }

    public boolean getBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean hasShownPrivacyPolicyDialog() {
        return shownPrivacyPolicyDialog;
    }

    public void setShownPrivacyPolicyDialog(boolean shown) {
        this.shownPrivacyPolicyDialog = shown;
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public boolean isLowMemory() {
        // Reports false before setContext has been called rather than failing.
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.lowMemory;
    }

    public Location getLocation() {
        return location;
    }

    public void updateLocation(Location location) {
        this.location = location;
    }

    public void addStatisticalEvent(String event, String value) {
        // Only written to the log at info level; nothing is stored or sent here.
        Log.i(TAG, "event " + event + ": " + value);
    }

    public void addStatisticalEvent(String event, Map<String, Object> values) {
        Log.i(TAG, "event " + event + ": " + values);
    }
}
