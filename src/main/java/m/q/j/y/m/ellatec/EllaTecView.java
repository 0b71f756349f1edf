/*
 * Declares the callbacks a chat screen implements so its presenter can push list changes, loaded
 * users, media load results, cleared input and incoming chat, interaction and red packet events
 * back to the view. onUserUpdated and onMessageAdded have empty defaults, so implementers may skip
 * them. Every other method must be implemented.
 */
package m.q.j.y.m.ellatec;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

public interface EllaTecView extends BaseView {


    void onItemRangeChanged(int start, int end);

    void onDataChanged(boolean scroll_bottom, boolean forceUpdate);

    void notifyItemChanged(int position);

    void onItemClick(View view, int position);

    void refreshMessages();

    void onUserLoaded(User mUser);

    void clearInput();

    void onMediaLoaded(int messageId);

    void onLoadFailed(int messageId);

    default void onUserUpdated(User user) {
    }

    default void onMessageAdded(ChatMsgDM message) {
    }

    void onClear();

    void onReady();
    

    void onUserShown(User user);

    void onChatReceived(Chat chat);

    void onInteractionReceived(InterAction interaction);

    void onAbilitiesUpdated(AbilitiesP p, boolean success);

    void onRedPacketOpened(RedPacket packet, int position);

    void onMessagePending(int position);
}
