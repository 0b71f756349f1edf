/*
 * View contract the phone-input login screen implements to receive a finished login.
 */
package com.module.inputphone;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

public interface InputPhoneCallback extends BaseView {
    void onLoginSuccess(User user);
}
