/*
 * View contract through which the presenter hands a loaded user to the screen.
 */
package app.person2;

import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

public interface PersonView extends BaseView {
    void renderUser(User user);
}
