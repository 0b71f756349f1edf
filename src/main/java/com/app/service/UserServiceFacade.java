/*
 * Runs a long-poll loop against /api/push/poll on its own daemon thread between login and logout,
 * and replays each received push on the main thread. onUserLogin must come first: it sets the
 * user, the main-thread Handler and the channel thread that poll compares itself against.
 * onUserLogout or a server error clears channel, which is how a loop learns to stop. connected,
 * reconnects and the timestamps are shared between the poll thread and callers and guarded by the
 * instance lock, except for the volatile read in isConnected. Each real connect or disconnect is
 * announced once through setConnected.
 */
package com.app.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.controller.impl.ChatMsgServiceImpl;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.bravatro.kiwi.router.BaseRouter;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 服务器推送通道的门面：登录后连上后端（长轮询 /api/push/poll），断了就重连，退出登录或会话失效时关闭。
 * 推来的东西在主线程交给已经在等它的代码：单聊消息存入本地并刷新会话列表、聊天页或顶部提示，
 * 通话交给 CallDialogManager，"interaction"/"family" 数据事件发给 com.app.event.UserServiceFacade 的接收方。
 * 连接状态以 "ws" 组发出（消息页的连接提示条），getWsInfo 在网络检测页说明它。
 */
public class UserServiceFacade {
    private static final UserServiceFacade instance = new UserServiceFacade();
    /** 每次轮询在服务器上最多等的秒数，小于 HTTPCaller 的读超时 */
    private static final int WAIT_SECONDS = 10;
    /**
     * Milliseconds the loop sleeps after a failed request before it tries again.
     */
    private static final long RECONNECT_DELAY = 3000;

    private String loginUserId;
    private long loginTime;
    /**
     * Identity token for the live loop, compared by isCurrent. Null means no channel, which
     * getWsInfo reports as not connected unless connected is still true.
     */
    private Thread channel;
    private Handler mainHandler;
    /**
     * Volatile so that isConnected can read it without the lock; it is written only inside
     * setConnected.
     */
    private volatile boolean connected;
    private long connectedTime;
    /**
     * Count of failed poll requests since the last login; onUserLogin resets it.
     */
    private int reconnects;

    public static UserServiceFacade getInstance() {
        return instance;
    }

    public synchronized void onUserLogin() {
        loginUserId = RuntimeData.getInstance().getUserId();
        loginTime = System.currentTimeMillis();
        reconnects = 0;
        // The Handler is created before the thread starts, so the thread sees it when it posts
        // pushes.
        mainHandler = new Handler(Looper.getMainLooper());
        // 换了用户时旧的轮询在它这次请求回来后停下
        channel = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "push-" + loginUserId);
        channel.setDaemon(true);
        channel.start();
        MLog.r("ws", "user " + loginUserId + " login, push channel connecting");
    }

    public synchronized void onUserLogout() {
        channel = null;
        loginUserId = null;
        // Nulling channel makes the running loop return after its pending request, without
        // handling that reply.
        setConnected(false);
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized String getWsInfo() {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // Three states: connected wins; otherwise a live channel reads as connecting, for example
        // during the sleep after a failed request; otherwise not connected.
        StringBuilder info = new StringBuilder("推送通道: ").append(connected ? "已连接" : channel != null ? "连接中" : "未连接")
                .append("（长轮询 ").append(HTTPCaller.Instance().getUrl("/api/push/poll")).append("）");
        if (connected) {
            info.append("  连接时间: ").append(time.format(new Date(connectedTime)));
        }
        info.append("  重连次数: ").append(reconnects);
        if (loginUserId != null) {
            info.append("  登录用户: ").append(loginUserId).append("  登录时间: ").append(time.format(new Date(loginTime)));
        }
        return info.toString();
    }

    private synchronized boolean isCurrent(Thread thread) {
        return channel == thread;
    }

    /** 轮询循环：第一次立即返回（连接），之后每次在服务器上等推送；after 告诉服务器哪些已经收到 */
    private void poll() {
        Thread self = Thread.currentThread();
        // Highest push seq seen so far, sent so the server can leave out pushes already received;
        // it starts at 0 for every new loop.
        long after = 0;
        // 0 asks the server to answer at once. The first successful reply is what marks the
        // channel connected, and after it each poll waits up to WAIT_SECONDS.
        int wait = 0;
        while (isCurrent(self)) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("after", String.valueOf(after)));
            params.add(new NameValuePair("wait", String.valueOf(wait)));
            JSONObject reply = HTTPCaller.Instance().postSync(JSONObject.class, "/api/push/poll", params);
            // The user may have logged out or logged in again while the request was open, so such
            // a reply is dropped rather than delivered to the wrong session.
            if (!isCurrent(self)) {
                return;
            }
            if (reply == null) {
                // 断线：稍后重连
                synchronized (this) {
                    setConnected(false);
                    reconnects++;
                }
                // Returns to an immediate reply, so the next success marks the channel connected
                // without waiting out a full poll.
                wait = 0;
                try {
                    Thread.sleep(RECONNECT_DELAY);
                } catch (InterruptedException e) {
                    // An interrupt during the back-off ends the loop without touching channel or
                    // connected.
                    return;
                }
                continue;
            }
            if (reply.getIntValue("error") != 0) {
                // 服务器不认这个会话了：通道关闭
                MLog.r("ws", "push channel closed: " + reply.getString("error_reason"));
                synchronized (this) {
                    // Clears channel only if no newer login has replaced it, so a stale loop
                    // cannot close a fresh one.
                    if (channel == self) {
                        channel = null;
                    }
                    setConnected(false);
                }
                return;
            }
            synchronized (this) {
                setConnected(true);
            }
            JSONArray pushes = reply.getJSONArray("pushes");
            for (int i = 0; pushes != null && i < pushes.size(); i++) {
                final JSONObject push = pushes.getJSONObject(i);
                // Out-of-order seqs are handled: for pushes 5, 7, 6 the value of after ends at 7.
                after = Math.max(after, push.getLongValue("seq"));
                // Each push is handed to the main thread in list order; conversion and storage
                // happen in handle, not on the poll thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handle(push.getString("type"), push.getJSONObject("data"));
                    }
                });
            }
            wait = WAIT_SECONDS;
        }
    }

    private void setConnected(boolean state) {
        // Repeated states are ignored, so the "ws" event and the log fire only on a real change.
        // For example, several failed polls in a row give one disconnect while reconnects still
        // counts each one.
        if (connected == state) {
            return;
        }
        connected = state;
        if (state) {
            connectedTime = System.currentTimeMillis();
        }
        MLog.r("ws", "push channel " + (state ? "connected" : "disconnected"));
        // Listeners get a one-element list that holds the new Boolean state.
        com.app.event.UserServiceFacade.getInstance().post("ws", Collections.<Object>singletonList(state));
    }

    /** 主线程：一条推送交给等它的代码 */
    private void handle(String type, JSONObject data) {
        // Pushes without a data object are dropped whatever their type; unknown types are ignored
        // below as well.
        if (data == null) {
            return;
        }
        if ("message".equals(type)) {
            User sender = data.getObject("user", User.class);
            // Stores the pushed message locally; a null result means nothing is posted and no tip
            // is shown.
            ChatMsgDM message = ChatMsgServiceImpl.getInstance().receivePushed(data.getJSONObject("message"), sender);
            if (message == null) {
                return;
            }
            // 打开着这个会话的聊天页显示它（并标为已读）
            EventBus.getDefault().post(message);
            EventBus.getDefault().post(24);
            EventBus.getDefault().post(10);
            ChatListDM chat = ChatListDM.findByUserId(message.getSender_id());
            // The top tip appears only when the sender's conversation exists with unread messages
            // and the push carried a user; tapping it opens that user's profile.
            if (chat != null && chat.haveUnReadCount() && sender != null) {
                Notify notify = new Notify();
                notify.setNickname(sender.getShowName());
                notify.setAvatar_url(sender.getAvatar_url());
                notify.setContent(message.getTextContent());
                notify.setClick_url("app://users/profile?user_id=" + sender.getId());
                BaseRouter.getInstance().showChatTip(notify);
            }
        } else if ("dialog".equals(type)) {
            CallDialogManager.getInstance().handleDialog(data.toJavaObject(AgoraDialog.class), false);
        } else if ("interaction".equals(type)) {
            // interaction and family are sent out with their type as the group name, as a
            // one-element list holding the converted bean.
            com.app.event.UserServiceFacade.getInstance().post(type, Collections.<Object>singletonList(data.toJavaObject(InterAction.class)));
        } else if ("family".equals(type)) {
            com.app.event.UserServiceFacade.getInstance().post(type, Collections.<Object>singletonList(data.toJavaObject(MemberGroup.class)));
        }
    }
}
