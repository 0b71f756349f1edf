/*
 * Screen callbacks for one-to-one chat. MqjyChatPresenter refreshes rows by position in its
 * message list, reports list-wide changes and scrolling, and sends the title and profile to
 * display. It also passes call abilities, red packets to open, banners and input resets through
 * this interface.
 */
package m.q.j.y.m.chat;

import android.view.View;

import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 单聊界面 - View
 */
public interface ChatView extends BaseView {

    /** 清空输入框 */
    void clearInput();

    /** 礼物面板 */
    void closeGiftView();

    /** 通话能力已加载；isClickVoiceIcon 为 true 时列出全部通话方式，否则直接视频 */
    void handleCallAbility(AbilitiesP abilitiesP, boolean isClickVoiceIcon);

    /**
     * The presenter calls this after a successful follow.
     */
    void hideFollowTipIfShown();

    /** 第 position 条语音已下载 */
    void onAudioLoaded(int position);

    void onAvatarClick(int position);

    /** 切换到另一个会话 */
    void onChatSelected(ChatListDM chatListDM);

    /** 收到一条可以快捷回复的消息 */
    void onFastReply(ChatMsgDM msg);

    /**
     * Not called by MqjyChatPresenter.
     */
    void onInputCollapsed();

    /** 服务器推来的互动（对方输入状态、亲密度、关注引导） */
    void onInterAction(InterAction interAction);

    /**
     * The position comes from messages.indexOf after a send, upload, recall or red-packet result
     * changed that row.
     */
    void onItemChanged(int position);

    void onItemRangeChanged(int position, int count);

    /**
     * Called right after onItemChanged when an upload returned no address.
     */
    void onLoadFailed(int position);

    /** 点了第 position 条消息的内容 */
    void onMessageClick(View view, int position);

    /** 消息列表有变化（新消息），需要时滚到底部 */
    void onMessagesChanged();

    /** 打开第 position 条消息里的红包 */
    void onRedPacketOpen(RedPacket redPacket, int position);

    /** 下拉加载更早的消息 */
    void onRefresh(RefreshLayout refreshLayout);

    /** 对方的资料有改动（关注、拉黑、备注） */
    void onUserUpdated(User user);

    /**
     * The presenter passes (false, true) after reading pages or adding the feed card, and (true,
     * true) after creating an outgoing message.
     */
    void scrollToBottom(boolean animate, boolean force);

    /**
     * Receives null when the request failed or returned no banners.
     */
    void showBanners(List<Banner> banners);

    /**
     * Called after loadChat returned a chat for the peer still on screen.
     */
    void showChatPlaceholder(Chat chat);

    /**
     * Besides the real profile, this also receives a placeholder User whose only field is the
     * peer-typing text used as its nickname.
     */
    void showTopTitle(User user);

    /** 对方的资料已加载 */
    void showUserInfo(User user);
}
