package com.app.service;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器推送通道（WebSocket 长连接）的门面。推送通道是外部的长连接服务，这里没有：
 * 本工程的后端只提供 HTTP，所以通道总是未连接，消息靠 HTTP 拉取。onUserLogin 记下登录的用户和时间，
 * getWsInfo 在网络检测页说明这些状态。
 */
public class UserServiceFacade {
    private static final UserServiceFacade instance = new UserServiceFacade();

    private String loginUserId;
    private long loginTime;

    public static UserServiceFacade getInstance() {
        return instance;
    }

    public synchronized void onUserLogin() {
        loginUserId = RuntimeData.getInstance().getUserId();
        loginTime = System.currentTimeMillis();
        MLog.r("ws", "user " + loginUserId + " login, no push channel in this build");
    }

    public boolean isConnected() {
        return false;
    }

    public synchronized String getWsInfo() {
        StringBuilder info = new StringBuilder("推送通道: 未连接（无推送服务）");
        if (loginUserId != null) {
            info.append("  登录用户: ").append(loginUserId).append("  登录时间: ")
                    .append(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(loginTime)));
        }
        return info.toString();
    }
}
