/*
 * Screen callback that shows a sign-in list and the result of one sign-in.
 */
package com.bravatro.callback;

import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.iview.BaseView;

public interface SignInView extends BaseView {
    void showSignInList(SignInListP p);
    void showSignInResult(SignIn p);
}
