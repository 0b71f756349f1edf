/*
 * View contract through which LoginPresenter hands a finished login back to its widget.
 */
package com.module.login;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

public interface LoginCallback extends BaseView {
    void onLoginSuccess(User user);
}
