/*
 * Declares only the callback interface through which a user card reports changes and closing.
 */
package com.bravatro.kiwi.dialog;

import com.app.model.protocol.bean.User;

/**
 * 用户资料卡. 界面只用到它的监听接口.
 */
public class UserCardDialog {

    public interface UserCardListener {
        void onCardUpdated(User user, int count);

        void onCardClosed();
    }
}
