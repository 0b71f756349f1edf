/*
 * Contract that the family chat screen implements so a presenter can drive it: showing user,
 * family and chat details and menus, editing the message list by adding, removing or changing rows
 * and scrolling, and reporting refresh and empty-list state.
 */
package app.family.chat;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

import java.util.List;

public interface FamilyChatView extends BaseView {

    void onSignedIn(Family family);

    void saveChatMessage(ChatMsgDM msg);

    void showUser(User user);

    void showUserDetail(User user);

    void showFamily(Family family);

    void showFamilyDetail(Family family);

    void showPopupMenu(int position, View v);

    void showChatDetail(Chat chat);

    void showRedPacket(RedPacket redPacket, int mimoney);

    void removeChat(Chat chat);

    void showMemberGroup(MemberGroup memberGroup);

    void dismissMenuPopup();

    void resetList();
    void clearInput();

    void showNewMessageNotice();

    void setRefreshing(boolean refreshing);

    void setListState(boolean isEmpty, boolean refreshing);

    void addChat(Chat chat);

    void addChatList(List<Chat> chatList);

    void scrollToBottom();

    /**
     * Lets the view redraw only the changed range, starting at positionStart and covering
     * itemCount rows.
     */
    void onItemsChanged(int positionStart, int itemCount);

    void onItemRemoved(int position);

    void showMemberMenu(User user);

    void loadMore();
    void refreshList();
}
