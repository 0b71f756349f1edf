package app.chatlist;

import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.Banner;

import java.util.List;

/**
 * 消息列表页: what ChatListPresenter and the two list adapters ask of the page.
 */
public interface ChatListView extends BaseView {

    /** The conversations changed; the page redraws the list and its empty state. */
    void setListVisible(boolean isVisible);

    /** The conversation at this position was tapped: its unread counts are cleared and it opens. */
    void notifyItemChanged(int position);

    /** The header menu at this position was tapped. */
    void setTotalUnread(int position);

    /** The header menus changed. */
    void refreshList();

    void showBanners(List<Banner> banners);

    /** Asks whether the conversation is to be deleted. */
    void confirmDelete(ChatListDM dm);

    /** Opens the partner's profile from the conversation. */
    void showChatDialog(ChatListDM dm);

    /** The complete-profile tip; empty hides it. */
    void showGuideText(String guideText);

    void setMeetChanceVisible(boolean isVisible);

    void showConnected();

    void showTipRes(int res);

    void showConnecting();
}
