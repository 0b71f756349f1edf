/*
 * Callbacks through which the presenter reports code sending and login outcomes.
 */
package com.module.phonelogin;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

public interface PhoneLoginView extends BaseView {

    void onLoginSuccess(User user);

    void onSendCodeSuccess();

    void onSendCodeFailed();
}
