package m.q.j.y.m.chat;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 单聊消息列表的数据和点击处理，由聊天的 presenter 实现，交给消息 adapter。
 */
public interface ChatListener {

    List<ChatMsgDM> getMessageList();

    ChatMsgDM getMessage(int position);

    /** 聊天对象的 id */
    int getUserId();

    /** 聊天对象，未加载时为 null */
    User getChatUser();

    User getSelfUser();

    User getCurrentUser();

    /** 第 position 条消息前是否显示时间 */
    boolean shouldShowTime(int position);

    /** 自己发出的最后一条（已发送）消息的下标，没有时为 -1 */
    int getLastSentPosition();

    /** 对方是否在黑名单里 */
    boolean isBlacklisted();

    /** 对方是否被限制（封禁） */
    boolean isLimited();

    /** 保存第 position 条消息的改动 */
    void updateMessage(int position);

    /** 重发第 position 条消息 */
    void resendMessage(int position);

    /** 打开第 position 条消息发送者的资料 */
    void openUserProfile(int position);

    /** 点了第 position 条消息的内容 */
    void onContentClick(View view, int position);

    void openUrl(String url);

    void openGiftPage();

    /** 长按菜单：recall 撤回，copy 复制，report 举报 */
    void onMenuAction(String action, ChatMsgDM message);
}
