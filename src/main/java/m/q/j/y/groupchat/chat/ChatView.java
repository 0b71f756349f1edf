/*
 * Callbacks the group chat screen implements. ChatPresenter drives most of them from network
 * replies, EventBus events and send results, while MessageAdapter calls onUserClick and
 * onChatItemClick from row clicks.
 */
package m.q.j.y.groupchat.chat;

import android.view.View;

import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 群聊界面 - View
 */
public interface ChatView extends BaseView {

    /** 新拉到的一批消息，由界面决定直接显示还是先放进待显示队列 */
    void onMessagesLoaded(List<Chat> messages);

    /** 消息列表有变化；newMessageAdded 表示有新消息 */
    void onMessagesUpdated(boolean newMessageAdded);

    void onDataChanged(boolean changed, boolean needScrollToBottom);

    /**
     * Called after a grabbed red packet has rewritten the message at that position.
     */
    void onItemChanged(int position);

    void onItemRangeChanged(int startPosition, int itemCount);

    void refreshMessages();

    /** 自己的消息已发出 */
    void onMessageSent(Chat chat);

    /** 自己的置顶消息已发出 */
    void onTopMessageAdded(Chat chat);

    /**
     * Called for each newly delivered message whose top flag is 1, and after sending an own top
     * message.
     */
    void showTopMessage(Chat chat);

    /** 有新消息但列表不在底部 */
    void showNewMessageHint();

    /** 有人 @ 了我 */
    void showAtOwnButton();

    void hideAtOwnButton();

    /** 把 user 作为 @ 插入输入框 */
    void insertMention(User user);

    void onUserClick(User user);

    /** 群成员的资料已查到，显示操作菜单 */
    void showUserMenu(User user);

    void onChatItemClick(int position, View view);

    /**
     * Reached through ChatPresenter.openRedPacketAt; grabRedPacket later uses the same position to
     * update the row.
     */
    void onRedPacketOpen(RedPacket redPacket, int position);

    /** 进场、排行头像等群事件 */
    void onMemberEvent(MemberGroup memberGroup);

    /** 收到一条可以快捷回复的私聊消息 */
    void onFastReplyMessage(ChatMsgDM chatMsgDM);

    void onEmptyAction();

    /** 下拉刷新 */
    void onRefresh(RefreshLayout refreshLayout);
}
