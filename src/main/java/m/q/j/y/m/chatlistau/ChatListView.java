/*
 * Callbacks that ChatListPresenter uses to update the chat list screen; ChatListFragment
 * implements them.
 */
package m.q.j.y.m.chatlistau;

import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;

public interface ChatListView extends BaseView {
    void refreshList(boolean isRefresh);
    void onItemClick(final int position);
    void onDeleteChat(final ChatListDM dm);
    void onSecretlySee(ChatListDM dm);
}
