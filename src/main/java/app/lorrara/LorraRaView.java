/*
 * Callbacks the user list presenter uses for empty state and row taps.
 */
package app.lorrara;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

public interface LorraRaView extends BaseView {


    void showEmptyState(boolean show);
    void onChatClicked(User user);
}
