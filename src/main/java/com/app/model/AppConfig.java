/*
 * Settings holder with public fields and plain setters. RuntimeData.setAppConfig copies serverUrl
 * into UrlManager.currentUrl when a config is installed.
 */
package com.app.model;

/**
 * 应用配置：服务器地址、应用名称、版本、调试开关。
 */
public class AppConfig {
    public String serverUrl;
    public String appName;
    public String versionName;
    public boolean debug;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
