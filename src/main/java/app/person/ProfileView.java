/*
 * Callbacks that ProfilePresenter uses to show the sign-in list, a completed sign-in and the
 * loaded user.
 */
package app.person;

import com.app.iview.BaseView;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;

public interface ProfileView extends BaseView {
       void showSignInList(SignInListP signInListP);
       void showSignIn(SignIn signIn);
       void showUser(User user);
}
