/*
 * Refreshes profile data from the server. refreshUser replaces the logged-in user in RuntimeData,
 * and syncUsers sends one lookup per user conversation in ChatListDM and writes each answer back
 * into the list. Both do nothing while logged out, and they ignore replies that fail or carry no
 * positive id.
 */
package com.app.user;

import com.app.controller.ServiceHub;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

/**
 * 回到前台等时机刷新用户资料：当前登录用户，以及会话列表里各个对方的昵称、头像。
 */
public class UserServiceFacade {
    private static final UserServiceFacade instance = new UserServiceFacade();

    public static UserServiceFacade getInstance() {
        return instance;
    }

    /**
     * 重新拉取当前用户的资料
     */
    public void refreshUser() {
        if (!RuntimeData.getInstance().isLogin) {
            return;
        }
        // The reply arrives through the callback, so RuntimeData changes later, not by the time
        // this method returns.
        ServiceHub.getUserApi().loadUserById(RuntimeData.getInstance().getUserId(), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user != null && user.isSuccess() && user.getId() > 0) {
                    RuntimeData.getInstance().setUser(user);
                }
            }
        });
    }

    /**
     * 从数据库重新读出会话列表的第一页，再刷新其中的用户资料
     */
    public void refreshUserList() {
        // Reloads the list first so that the loop in syncUsers walks the freshly read page.
        ChatListDM.firstPage();
        syncUsers();
    }

    /**
     * 会话列表中每个用户会话的对方资料与服务器同步
     */
    public void syncUsers() {
        if (!RuntimeData.getInstance().isLogin) {
            return;
        }
        for (int i = 0; i < ChatListDM.size(); i++) {
            ChatListDM chat = ChatListDM.get(i);
            // Empty slots and entries that are not user conversations get no lookup.
            if (chat == null || !chat.isUser()) {
                continue;
            }
            ServiceHub.getUserApi().loadUserById(String.valueOf(chat.getUserId()), new RequestDataCallback<User>() {
                @Override
                public void dataCallback(User user) {
                    if (user != null && user.isSuccess() && user.getId() > 0) {
                        ChatListDM.updateUserInfo(user);
                    }
                }
            });
        }
    }
}
