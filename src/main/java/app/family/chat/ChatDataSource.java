/*
 * Holds one family chat room's state for its screen: the family record, the user's own member
 * record, the shown and pending messages, and the messages that @ the user. init starts the first
 * pull. After resume, a main-thread Handler pulls every SYNC_INTERVAL until pause or stopChat.
 * Every page goes through deliver, which drops known ids, moves the lastId cursor and routes new
 * messages by followLatest. Sent messages come back from the server and go through deliver as
 * well. EventBus member and private-message events arrive until release unregisters.
 */
package app.family.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.Util;
import com.bravatro.kiwi.util.ViewAnimator;
import com.braletia.chatinput.model.KeyboardMenuItem;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import m.q.j.y.family.R;

/**
 * 家族聊天 - the family chat room's data and actions. Messages are pulled from the family service
 * (the recent ones on opening, new ones every few seconds while the screen is shown) and handed
 * to the screen, which puts them into the shown list or the pending queue; both lists are changed
 * under getLock().
 */
public class ChatDataSource extends BasePresenter2 {

    /** 停留在界面上时拉新消息的间隔 */
    private static final long SYNC_INTERVAL = 5 * 1000;
    /** Messages further apart than this get a time line. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private FamilyChatView view;
    private FamilyService familyService;
    /**
     * Kept as text for the service calls. familyIdValue parses it for the calls that take an int.
     */
    private String familyId;
    private String redPacketId;
    private Family family;
    private User selfMember;

    private List<Chat> chats = new ArrayList<>();
    private List<Chat> pendingChats = new ArrayList<>();
    /** Ids handed to the screen, which may add them to the list a moment later. */
    private Set<String> deliveredIds = new HashSet<>();
    /**
     * Messages naming the current user in their at_ids, in arrival order. The first one gives the
     * @-me jump position.
     */
    private List<Chat> atMessages = new ArrayList<>();
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Id of the last message received and the cursor for the next pull. Empty means the next reply
     * is treated as the first page, which goes straight into chats.
     */
    private String lastId = "";
    /**
     * Set by the screen through setFollowLatest and read by deliver for every page after the
     * first.
     */
    private boolean followLatest = true;
    /**
     * resumed gates the periodic pull. stopped ends pulling and sending for good, since nothing in
     * this class clears it.
     */
    private boolean resumed;
    private boolean stopped;
    private boolean memberComingHidden;
    /**
     * Main-looper handler: the periodic pull, the delayed welcome pull and upload results all run
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ChatDataSource(FamilyChatView view) {
        this.view = view;
        familyService = ServiceHub.getFamilyService();
        // Unregistered only in release, so release has to be called when the screen goes away.
        EventBus.getDefault().register(this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** Opens the chat of this family; a red packet id opens that packet once it is known. */
    public void init(String familyId, String redPacketId) {
        this.familyId = familyId;
        this.redPacketId = redPacketId;
        refreshFamily();
        loadSelfMember();
        // Reset so that the pull below counts as the first one and its messages go straight into
        // the list, also when init is called again.
        lastId = "";
        syncMessages();
        if (!TextUtils.isEmpty(redPacketId)) {
            // The packet is shown with position -1 because it is not tied to a row in the list.
            ServiceHub.getAppApi().loadRedPacket(redPacketId, new RequestDataCallback<RedPacket>() {
                @Override
                public void dataCallback(RedPacket redPacket) {
                    if (checkCallbackData(redPacket, false) && redPacket.isErrorNone()) {
                        view.showRedPacket(redPacket, -1);
                    }
                }
            });
        }
    }

    public String getFamilyId() {
        return familyId;
    }

    public Family getFamily() {
        return family;
    }

    /** The current user's own member record (role) in this family. */
    public User getSelfMember() {
        return selfMember;
    }

    public boolean isSelf(int userId) {
        User self = getCurrentUser();
        return self != null && self.getId() == userId;
    }

    public boolean isMemberComingHidden() {
        return memberComingHidden;
    }

    /** Members may @ others as the server allows (else its recharge opens); visitors may not. */
    public GroupAbilitie getAbility(String key) {
        // Also null before the family has loaded or when the server sent no abilities, so callers
        // must handle null.
        if (family == null || family.isTourist() || family.getAbilities() == null) {
            return null;
        }
        return family.getAbilities().get(key);
    }

    /** 输入框更多面板的菜单 */
    public List<KeyboardMenuItem> getMenuItems() {
        // Built fresh on each call, in panel order; the first argument of each item is its key.
        List<KeyboardMenuItem> items = new ArrayList<>();
        items.add(new KeyboardMenuItem("image", "相册", R.mipmap.icon_keyboard_menu_image));
        items.add(new KeyboardMenuItem("camera", "拍照", R.mipmap.icon_keyboard_menu_camera));
        items.add(new KeyboardMenuItem("guessing_game", "猜拳", R.mipmap.icon_keyboard_menu_finger));
        items.add(new KeyboardMenuItem("dice", "骰子", R.mipmap.icon_keyboard_menu_dice));
        items.add(new KeyboardMenuItem("send_redpacket", "红包", R.mipmap.icon_keyboard_menu_red_packet));
        items.add(new KeyboardMenuItem("gift", "礼物", R.mipmap.icon_keyboard_menu_gift));
        return items;
    }

    // ---------------------------------------------------------------- 家族

    public void refreshFamily() {
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        familyService.getFamily(familyId, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                // An error reply leaves family as it was, so getAbility keeps answering from the
                // last good record.
                if (result.isErrorNone()) {
                    family = result;
                    view.showFamily(result);
                } else {
                    // The family is gone (or the user is no longer in it): the screen closes.
                    view.showToast(result.getError_reason());
                    view.showFamilyDetail(result);
                }
            }
        });
    }

    private void loadSelfMember() {
        User self = getCurrentUser();
        if (self == null) {
            return;
        }
        // Asked once per init. Until it answers, getSelfMember returns null, or the record from an
        // earlier init.
        familyService.loadMemberInfo(familyId, String.valueOf(self.getId()), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, false) && user.isErrorNone()) {
                    selfMember = user;
                }
            }
        });
    }

    /** 签到: the daily family sign-in. */
    public void signIn() {
        // The reply's reason is shown whether or not sign-in succeeded. On success the screen is
        // told and event 19 is posted on the event bus.
        familyService.updateFamily(familyId, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                view.showToast(result.getError_reason());
                if (result.isErrorNone()) {
                    view.onSignedIn(result);
                    EventBus.getDefault().post(19);
                }
            }
        });
    }

    /** 申请加入 (a visitor asks to join). */
    public void applyJoin() {
        familyService.requestJoin(familyId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                view.showToast(p.getError_reason());
                if (p.isErrorNone()) {
                    view.resetList();
                }
            }
        });
    }

    // ---------------------------------------------------------------- 成员

    /** 查成员资料; the screen then shows the member menu. */
    public void getUserInfo(int userId) {
        familyService.loadMemberInfo(familyId, String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (!checkCallbackData(user, true)) {
                    return;
                }
                if (user.isErrorNone()) {
                    view.showMemberMenu(user);
                } else {
                    view.showToast(user.getError_reason());
                }
            }
        });
    }

    /** A tapped avatar or name: the screen opens the profile or the member menu. */
    public void openUserDetail(User user) {
        view.showUser(user);
    }

    /** A held avatar: the member is @-ed in the input. */
    public void onAvatarLongClick(User user) {
        mentionUser(user);
    }

    public void mentionUser(User user) {
        view.showUserDetail(user);
    }

    /**
     * Shared callback for member moderation. It shows the server's reason, or the given text when
     * the call succeeded without a reason. For example, a successful forbid with an empty reason
     * shows 已禁言.
     */
    private RequestDataCallback<BaseProtocol> toastCallback(final String done) {
        return new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (checkCallbackData(p, true)) {
                    view.showToast(p.isErrorNone() && TextUtils.isEmpty(p.getError_reason()) ? done : p.getError_reason());
                }
            }
        };
    }

    /**
     * Moderation calls and outgoing messages take the family id as an int. An id that does not
     * parse becomes 0, so "12a" gives 0.
     */
    private int familyIdValue() {
        try {
            return Integer.parseInt(familyId);
        } catch (Exception e) {
            return 0;
        }
    }

    /** 禁言 */
    public void forbidUser(int userId) {
        familyService.forbid(familyIdValue(), userId, toastCallback("已禁言"));
    }

    public void cancelForbidUser(int userId) {
        familyService.cancelForbid(familyIdValue(), userId, toastCallback("已取消禁言"));
    }

    /** 设为长老 (elder 1) or back to member (0). */
    public void setElder(int userId, int elder) {
        // Maps the screen's flag to the role value sent: elder 1 sends role 2, and any other value
        // sends role 3.
        familyService.changeRole(familyIdValue(), userId, elder == 1 ? 2 : 3, toastCallback("设置成功"));
    }

    /** 踢出家族 */
    public void kickOut(int userId) {
        familyService.kickOut(familyIdValue(), userId, toastCallback("已踢出家族"));
    }

    // ---------------------------------------------------------------- 消息列表

    public List<Chat> getChats() {
        return chats;
    }

    public List<Chat> getPendingChats() {
        return pendingChats;
    }

    public List<Chat> getAtMessages() {
        return atMessages;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public Chat getChat(int position) {
        // Returns null outside the list, which lets isShowTime ask for position -1 at the first
        // message.
        return position >= 0 && position < chats.size() ? chats.get(position) : null;
    }

    /** The time shows above the first message and above one sent long after the one before. */
    public boolean isShowTime(int position) {
        Chat chat = getChat(position);
        if (chat == null) {
            return false;
        }
        Chat before = getChat(position - 1);
        // Example: created_at values 1,000,000 and 1,400,000 are 400,000 apart. That is more than
        // TIME_GAP's 300,000, so the second message shows its time. Math.abs makes the order of
        // the two values irrelevant.
        return before == null || Math.abs(chat.getCreated_at() - before.getCreated_at()) > TIME_GAP;
    }

    public void removeChatAt(int position) {
        if (position >= 0 && position < chats.size()) {
            // The removed message also leaves atMessages, so getAtMePosition can no longer point
            // at it.
            recycleChat(chats.remove(position));
        }
    }

    /** A message dropped from the lists no longer counts for the @-me jump. */
    public void recycleChat(Chat chat) {
        atMessages.remove(chat);
    }

    /** Messages were added to the lists; waiting ones are announced. */
    public void onChatsAdded() {
        // The list is also redrawn whenever any @ message is known.
        if (!pendingChats.isEmpty()) {
            view.showNewMessageNotice();
        }
        if (!atMessages.isEmpty()) {
            view.refreshList();
        }
    }

    /** Whether new messages go straight to the list (true) or wait in the pending queue. */
    public void setFollowLatest(boolean followLatest) {
        this.followLatest = followLatest;
    }

    /** Position of the first message that @-s me, -1 without one. */
    public int getAtMePosition() {
        if (atMessages.isEmpty()) {
            return -1;
        }
        // Only chats is searched, so a mention still waiting in the pending queue gives -1 as
        // well.
        return chats.indexOf(atMessages.get(0));
    }

    public void clearAtMessages() {
        atMessages.clear();
    }

    /** The family's row in the conversation list. */
    public ChatListDM getChatListDM() {
        return ChatListDM.getFamilyChatList();
    }

    /** 下拉: pulls the messages not yet shown. */
    public void loadHistory() {
        syncMessages();
    }

    /** A new member was welcomed through the tip's link; the welcome message is pulled in. */
    public void sendJoinWelcome() {
        // Pulls once, 500 ms later, on the main looper. If the chat was stopped in the meantime,
        // that pull only ends the loading state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncMessages();
            }
        }, 500);
    }

    private void syncMessages() {
        // Without a family, or after stopChat, the screen's request is still marked finished so
        // its loading state ends.
        if (TextUtils.isEmpty(familyId) || stopped) {
            view.requestDataFinish();
            return;
        }
        // The family id is captured, so a reply that arrives after init has switched families is
        // dropped instead of being mixed into the new room.
        final String id = familyId;
        // first is fixed when the request is made: a page asked for with an empty cursor is
        // treated as the first page, even if another reply set lastId in the meantime.
        final boolean first = TextUtils.isEmpty(lastId);
        familyService.loadFamilyMessages(familyId, lastId, new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP result) {
                // Called before any check, so the loading state also ends on stale and failed
                // replies.
                view.requestDataFinish();
                if (!TextUtils.equals(id, familyId)) {
                    return;
                }
                if (checkCallbackData(result, false) && result.isErrorNone()) {
                    deliver(result.getChats(), first);
                }
            }
        });
    }

    private void deliver(List<Chat> list, boolean first) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<Chat> fresh = new ArrayList<>();
        for (Chat chat : list) {
            // A message is skipped when its id is already in chats or pendingChats, or was
            // delivered before (add returns false on a duplicate). A message with an empty id is
            // always passed on. Example: page [a, b] then page [b, c] delivers only c the second
            // time, even if the screen has not added b yet.
            if (!TextUtils.isEmpty(chat.getId()) && (isKnown(chat.getId()) || !deliveredIds.add(chat.getId()))) {
                continue;
            }
            fresh.add(chat);
            // A top message is handed to the screen as it arrives, in addition to going into the
            // list.
            if (chat.getTop() == 1) {
                view.showChatDetail(chat);
            }
            if (mentionsMe(chat)) {
                atMessages.add(chat);
            }
        }
        // The cursor takes the page's last message whether or not any message was new. A last
        // message without an id leaves the cursor where it was.
        Chat last = list.get(list.size() - 1);
        if (!TextUtils.isEmpty(last.getId())) {
            lastId = last.getId();
        }
        if (fresh.isEmpty()) {
            return;
        }
        // The first page is added to chats directly under the lock and sets the list state. A
        // later page goes to the screen when following, otherwise into the pending queue.
        if (first) {
            lock.lock();
            try {
                chats.addAll(fresh);
            } finally {
                lock.unlock();
            }
            view.setListState(chats.isEmpty(), true);
            onChatsAdded();
        } else if (followLatest) {
            // The screen adds these messages itself. deliveredIds keeps them from being handed
            // over twice before they reach chats.
            view.addChatList(fresh);
        } else {
            lock.lock();
            try {
                pendingChats.addAll(fresh);
                onChatsAdded();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Scans both lists for each incoming message. Comparing from the non-empty id means a chat
     * with a null id never matches.
     */
    private boolean isKnown(String id) {
        for (Chat chat : chats) {
            if (id.equals(chat.getId())) {
                return true;
            }
        }
        for (Chat chat : pendingChats) {
            if (id.equals(chat.getId())) {
                return true;
            }
        }
        return false;
    }

    private boolean mentionsMe(Chat chat) {
        // Own messages never count as mentions. at_ids is a comma list with spaces ignored, so "7,
        // 12" matches user 12.
        if (chat.isSelfSend() || TextUtils.isEmpty(chat.getAt_ids()) || getCurrentUser() == null) {
            return false;
        }
        String me = String.valueOf(getCurrentUser().getId());
        for (String id : chat.getAt_ids().split(",")) {
            if (me.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reposts itself after each pull while resumed and not stopped. Once either condition fails
     * the chain ends, and only resume starts it again.
     */
    private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            if (!resumed || stopped) {
                return;
            }
            syncMessages();
            handler.postDelayed(this, SYNC_INTERVAL);
        }
    };

    public void resume() {
        resumed = true;
        // Removing first keeps repeated resume calls from running two chains. The first periodic
        // pull comes SYNC_INTERVAL after resume, not at once.
        handler.removeCallbacks(syncRunnable);
        handler.postDelayed(syncRunnable, SYNC_INTERVAL);
    }

    public void pause() {
        resumed = false;
        handler.removeCallbacks(syncRunnable);
    }

    /** Kicked out, or the family was disbanded: nothing more is pulled or sent. */
    public void stopChat() {
        stopped = true;
        pause();
    }

    /** Leaving the room: the family's row in the conversation list counts as read. */
    public void leaveChat() {
        pause();
        ChatListDM dm = getChatListDM();
        // The stored row is changed only when something is unread or @-ed. The at count is written
        // back into the ext JSON before update saves the row, and event 24 is posted after the
        // save.
        if (dm != null && (dm.getUnReadCount() > 0 || dm.getExtInfo().getAtCount() > 0)) {
            dm.resetAtCount(0);
            dm.extInfoToJsonString();
            dm.resetUnReadCount();
            dm.update();
            EventBus.getDefault().post(24);
        }
    }

    public void release() {
        pause();
        // Passing null also drops a pending welcome pull and any upload result already posted.
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The lists are cleared under the same lock the screen uses, so an add in progress
        // finishes first.
        lock.lock();
        try {
            chats.clear();
            pendingChats.clear();
            atMessages.clear();
        } finally {
            lock.unlock();
        }
    }

    /** 家族里的事件 (进场、踢人、解散、改名…) of this family. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberEvent(MemberGroup memberGroup) {
        // The event's numeric family id is compared as text, so a stored id of "012" would not
        // match an event for family 12.
        if (memberGroup != null && String.valueOf(memberGroup.getFamily_id()).equals(familyId)) {
            view.showMemberGroup(memberGroup);
        }
    }

    /** 收到的私聊消息可以在家族聊天里快捷回复 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateMessage(ChatMsgDM message) {
        // Only messages sent by others are passed on for the quick reply.
        if (message != null && !message.isSelfSend()) {
            view.saveChatMessage(message);
        }
    }

    // ---------------------------------------------------------------- 消息操作

    /** A message was tapped (image, text, red packet). */
    public void onItemClick(View itemView, int position) {
        view.showPopupMenu(position, itemView);
    }

    /** An entry of a message's long-press menu: recall, copy or report. */
    public void onMenuItemClick(String key, final Chat chat, final int position) {
        view.dismissMenuPopup();
        if (chat == null) {
            return;
        }
        // Copy takes the parsed content's text when the message has parsed content, else the raw
        // content string.
        if (TextUtils.equals(key, "copy")) {
            Chat.Content content = chat.getContentObject();
            ViewAnimator.copyToClipboard(content == null ? chat.getContent() : content.getContent());
            view.showToast("复制成功");
        } else if (TextUtils.equals(key, "report")) {
            if (chat.getSender() != null) {
                getRouter().reportUserById(chat.getSender().getId());
            }
        } else if (TextUtils.equals(key, "recall")) {
            // The server returns the recalled message, which replaces the original at the same
            // index. The original is found by indexOf, so a message that has left chats is not
            // touched.
            familyService.recallFamilyChat(familyId, chat.getId(), new RequestDataCallback<Chat>(this) {
                @Override
                public void dataCallback(Chat result) {
                    // A reply without an id counts as a failed recall.
                    if (result == null || TextUtils.isEmpty(result.getId())) {
                        view.showToast("撤回失败，请重试");
                        return;
                    }
                    int index = chats.indexOf(chat);
                    if (index >= 0) {
                        chats.set(index, result);
                        view.onItemRemoved(index);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- 发送

    private Chat createChat(String type, Object content) {
        Chat chat = new Chat();
        chat.setType(type);
        // A String is stored as it is; any other content object is stored as fastjson JSON.
        // created_at is the device clock in milliseconds, which isShowTime compares with its
        // neighbours.
        chat.setContent(content instanceof String ? (String) content : JSON.toJSONString(content));
        chat.setSender(getCurrentUser());
        // The group id is the int form of familyId, or 0 when it does not parse.
        chat.setGroup_id(familyIdValue());
        chat.setCreated_at(System.currentTimeMillis());
        return chat;
    }

    private void send(final Chat chat) {
        if (TextUtils.isEmpty(familyId) || stopped) {
            return;
        }
        familyService.sendFamilyChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat result) {
                // A reply without an id sets the local chat's status to -1; resend later sets it
                // back to 0. The server's reason is shown when there is one, else a generic text.
                if (result == null || TextUtils.isEmpty(result.getId())) {
                    chat.setStatus(-1);
                    view.showToast(result == null || TextUtils.isEmpty(result.getError_reason()) ? "发送失败，请重试" : result.getError_reason());
                    return;
                }
                // The server's copy goes to the screen and then through deliver. Its id is then in
                // chats or deliveredIds, so a later pull does not add it a second time.
                view.addChat(result);
                List<Chat> sent = new ArrayList<>();
                sent.add(result);
                deliver(sent, false);
                view.scrollToBottom();
            }
        });
    }

    public void sendMessage(String content, int type) {
        sendMessage(content, type, null);
    }

    /** 文字消息; type 1 is a top message, atIds the @-ed users (comma joined). */
    public void sendMessage(String content, int type, String atIds) {
        // Blank or whitespace-only text is not sent.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        Chat.Content text = new Chat.Content();
        text.setContent(content);
        Chat chat = createChat(Chat.TYPE_TEXT, text);
        // Any type other than 1 is sent as a normal message.
        chat.setTop(type == 1 ? 1 : 0);
        chat.setAt_ids(atIds);
        send(chat);
    }

    /** A failed message is sent again. */
    public void resend(int position) {
        Chat chat = getChat(position);
        if (chat == null) {
            return;
        }
        // The status is set back to 0 and the row redrawn before the same Chat object is sent
        // again.
        chat.setStatus(0);
        view.onItemRemoved(position);
        send(chat);
    }

    /** "game/finger" 猜拳, "game/dice" 掷骰子; the result is decided when sent. */
    public void sendGame(String type) {
        Game game = new Game();
        game.setStatus(0);
        if ("game/dice".equals(type)) {
            // The result is drawn with Util.getRandomInt between 1 and 6 for dice, and between 1
            // and 3 for the finger game.
            game.setResult(Util.getRandomInt(1, 6));
            send(createChat(Chat.TYPE_GAME_DICE, game));
        } else {
            game.setResult(Util.getRandomInt(1, 3));
            send(createChat(Chat.TYPE_GAME_FINGER, game));
        }
    }

    public void sendImages(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            // The compressed file is preferred when there is one. The size is passed as width,
            // "X", height, for example "1080X1920".
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
            sendImage(path, media.getWidth() + "X" + media.getHeight());
        }
    }

    public void sendImage(String path, String size) {
        upload(path, true, 0);
    }

    public void sendVoice(String path, long duration) {
        // The duration arrives in milliseconds and is sent in whole seconds, never below 1: 2,500
        // ms gives 2, and 400 ms gives 1.
        upload(path, false, (int) Math.max(1, duration / 1000));
    }

    /** The file is uploaded on a worker thread, then sent. */
    private void upload(final String path, final boolean image, final int duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // uploadFile returns the URL synchronously, hence the worker thread. The result is
                // posted back to the main looper before the message is built.
                final String url = ServiceHub.getAppApi().uploadFile(path, "chat");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty URL counts as a failed upload, and nothing is sent.
                        if (TextUtils.isEmpty(url)) {
                            view.showToast("上传失败，请重试");
                            return;
                        }
                        if (image) {
                            Image content = new Image();
                            content.setBig_url(url);
                            content.setPreview_url(url);
                            send(createChat(Chat.TYPE_IMAGE, content));
                        } else {
                            Audio content = new Audio();
                            content.setAudio_url(url);
                            content.setDuration(duration);
                            send(createChat(Chat.TYPE_AUDIO, content));
                        }
                    }
                });
            }
        }).start();
    }

    // ---------------------------------------------------------------- 红包

    /** An unopened packet is read again before the grab dialog shows. */
    public void checkRedPacket(final int position) {
        Chat chat = getChat(position);
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        // The position travels with the request, so the grab dialog can later update the same row.
        ServiceHub.getAppApi().loadRedPacket(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    view.showRedPacket(result, position);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void grabRedPacket(RedPacket redPacket, final int position) {
        if (redPacket == null) {
            return;
        }
        ServiceHub.getAppApi().grabRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // Any reason the server gives is shown, on success as well as on failure.
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                // The row is looked up again by position when the reply arrives. It is updated
                // only if that position still holds a red packet: its content becomes the server's
                // packet JSON and the packet's detail page opens.
                Chat chat = getChat(position);
                if (result.isErrorNone() && chat != null && chat.isRedPacket()) {
                    chat.setContent(JSON.toJSONString(result));
                    view.onItemRemoved(position);
                    openRedPacketDetail(result.getClient_url());
                }
            }
        });
    }

    /** A packet's state changed elsewhere; its messages are redrawn. */
    public void updateRedPacket(RedPacket redPacket) {
        if (redPacket == null) {
            return;
        }
        // Every message carrying the same packet id is updated, not only the first. The status is
        // copied and the content serialized again so the row reads the new state.
        for (int i = 0; i < chats.size(); i++) {
            Chat chat = chats.get(i);
            RedPacket packet = chat.isRedPacket() ? chat.getRedPacket() : null;
            if (packet != null && packet.getId() == redPacket.getId()) {
                packet.setStatus(redPacket.getStatus());
                chat.setContent(JSON.toJSONString(packet));
                view.onItemRemoved(i);
            }
        }
    }

    public void openRedPacketDetail(String url) {
        if (!TextUtils.isEmpty(url)) {
            getAppController().openUrl(url);
        }
    }
}
