/*
 * Callbacks the presenter uses to draw the list, open the options menu and request removal
 * confirmation.
 */
package app.guard;

import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

public interface GuardView extends BaseView {
    void showGuardInfo(boolean isNoGuard);

    void showGuardOptions(User user);

    void showRemoveResult(GuardRemove guardRemove, String from);
}
