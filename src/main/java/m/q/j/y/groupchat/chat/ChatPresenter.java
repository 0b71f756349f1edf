/*
 * Holds the state of one open group chat and moves messages between the group chat service and
 * ChatView. Fetches are incremental: lastId keeps the id of the newest message fetched, and
 * deliver drops any message whose id is already shown, queued or handed over, so repeated polls
 * and a sent message coming back from the server appear once. Sending builds a Chat, posts it
 * through sendChat and feeds the server's copy through the same deliver path; images and voice are
 * uploaded on a worker thread first. setGroupChat must come before loading, resume and pause start
 * and stop the timed poll, and destroy then release end the session.
 */
package m.q.j.y.groupchat.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppNavigator;
import com.app.controller.GroupChatService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.Image;
import com.app.presenter.BasePresenter2;
import com.app.util.Util;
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

import m.q.j.y.groupchat.R;

/**
 * 群聊 - Presenter。群消息从群聊服务拉取（打开时拉最近的，停留在界面上时定时拉新的），
 * 新消息交给界面，由界面放进显示列表或待显示队列；两个列表的改动用 getLock() 保护。
 */
public class ChatPresenter extends BasePresenter2 {

    /** 停留在界面上时拉新消息的间隔 */
    private static final long SYNC_INTERVAL = 5 * 1000;

    /**
     * The screen that receives every result; all network callbacks here report back to it.
     */
    private ChatView view;
    private GroupChatService groupService;
    /**
     * Null until setGroupChat runs; most requests return without doing anything while it is null.
     */
    private GroupChat group;
    /**
     * Messages currently shown. MessageAdapter reads rows from this list by position, so it must
     * match what the adapter was last told.
     */
    private List<Chat> messages = new ArrayList<>();
    /**
     * Messages delivered but not yet shown; notifyMessagesChanged shows the new-message hint while
     * this list holds any.
     */
    private List<Chat> pendingMessages = new ArrayList<>();
    /** Ids handed to the screen, which may add them to the list a moment later. */
    private Set<String> deliveredIds = new HashSet<>();
    /**
     * Delivered messages that mention the current user, oldest first; the first one drives
     * findAtOwnPosition.
     */
    private List<Chat> atMessages = new ArrayList<>();
    /**
     * Guards changes to messages and pendingMessages; release takes it while clearing them.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Id of the last message in the latest fetched batch, sent as the cursor for the next fetch;
     * empty to start over.
     */
    private String lastId = "";
    /**
     * While false, the timed poll skips fetching but keeps rescheduling itself.
     */
    private boolean loadingEnabled = true;
    /**
     * Set by resume and cleared by pause; syncRunnable stops rescheduling once it is false.
     */
    private boolean resumed;
    private boolean memberComingHidden;
    /**
     * Last member loaded by queryUser; isFriend and the mute callbacks apply only to this one
     * member.
     */
    private User queriedUser;
    private UserMenuHelper userMenuHelper = new UserMenuHelper();
    /**
     * Main-thread handler for the poll timer and for bringing upload results back to the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ChatPresenter(ChatView view) {
        this.view = view;
        groupService = ServiceHub.getGroupChatService();
        // Registered at construction so member and private-message events arrive at once; destroy
        // is the only place that unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Stores the passed group right away so sends and fetches can start. It then replaces it with
     * the full info from the server when that request succeeds; a failed request keeps the passed
     * object.
     */
    public void setGroupChat(GroupChat groupChat) {
        group = groupChat;
        groupService.loadGroupInfo(String.valueOf(groupChat.getId()), String.valueOf(getCurrentUser().getId()),
                new RequestDataCallback<GroupChat>() {
                    @Override
                    public void dataCallback(GroupChat result) {
                        if (checkCallbackData(result, false) && result.isErrorNone()) {
                            group = result;
                        }
                    }
                });
    }

    public GroupChat getGroup() {
        return group;
    }

    /**
     * Returns null when no group is set, when the group has no abilities, or when the key is
     * absent.
     */
    public GroupAbilitie getAbility(String key) {
        if (group == null || group.getAbilities() == null) {
            return null;
        }
        return group.getAbilities().get(key);
    }

    /** 进场提示是否被关闭 */
    public boolean isMemberComingHidden() {
        return memberComingHidden;
    }

    public UserMenuHelper getUserMenuHelper() {
        return userMenuHelper;
    }

    /** 输入框更多面板的菜单 */
    public List<KeyboardMenuItem> getMoreItems() {
        // Builds a fresh list on each call, in display order: album, camera, finger guessing,
        // dice, red packet, gift.
        List<KeyboardMenuItem> items = new ArrayList<>();
        items.add(new KeyboardMenuItem("image", "相册", R.mipmap.icon_keyboard_menu_image));
        items.add(new KeyboardMenuItem("camera", "拍照", R.mipmap.icon_keyboard_menu_camera));
        items.add(new KeyboardMenuItem("guessing_game", "猜拳", R.mipmap.icon_keyboard_menu_finger));
        items.add(new KeyboardMenuItem("dice", "骰子", R.mipmap.icon_keyboard_menu_dice));
        items.add(new KeyboardMenuItem("send_redpacket", "红包", R.mipmap.icon_keyboard_menu_red_packet));
        items.add(new KeyboardMenuItem("gift", "礼物", R.mipmap.icon_keyboard_menu_gift));
        return items;
    }

    // ---------------------------------------------------------------- 消息列表

    public List<Chat> getMessages() {
        return messages;
    }

    public List<Chat> getPendingMessages() {
        return pendingMessages;
    }

    public List<Chat> getAtMessages() {
        return atMessages;
    }

    /**
     * The getters return the live lists, not copies; changes to them are made under this lock, as
     * release does.
     */
    public ReentrantLock getLock() {
        return lock;
    }

    /**
     * Out-of-range positions give null instead of throwing; the adapter relies on this when it
     * asks for position - 1 on the first row.
     */
    public Chat getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    /**
     * Also drops the removed message from the mention list, so findAtOwnPosition cannot point at
     * it.
     */
    public void removeMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            releaseMessage(messages.remove(position));
        }
    }

    /** 移出列表的消息不再参与 @ 我的定位 */
    public void releaseMessage(Chat chat) {
        atMessages.remove(chat);
    }

    /** 两个列表改动之后：待显示队列里有消息就提示有新消息 */
    public void notifyMessagesChanged() {
        if (!pendingMessages.isEmpty()) {
            view.showNewMessageHint();
        }
    }

    /** 界面在整理列表时暂停交付新消息 */
    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    /** 第一条 @ 我的消息在列表里的位置，没有时为 -1 */
    public int findAtOwnPosition() {
        // Three cases give -1: an empty mention list, a mention no longer in messages, or a
        // mention still waiting in pendingMessages. In the last two, indexOf returns -1.
        if (atMessages.isEmpty()) {
            return -1;
        }
        return messages.indexOf(atMessages.get(0));
    }

    /**
     * Only the mention list is cleared; the messages themselves stay.
     */
    public void clearUnread() {
        atMessages.clear();
    }

    /** 打开时：最近的消息 */
    public void loadMessages() {
        // Clearing the cursor makes this fetch not continue from any earlier batch.
        lastId = "";
        syncMessages();
    }

    /** 下拉：拉一次新消息 */
    public void refreshData() {
        syncMessages();
    }

    /** 拉取上次之后的新消息 */
    public void syncMessages() {
        // Without a group the refresh indicator is still stopped, so a pull-to-refresh does not
        // hang.
        if (group == null) {
            view.requestDataFinish();
            return;
        }
        // The group id is captured now, so a reply that arrives after the group changed is
        // ignored.
        final int groupId = group.getId();
        groupService.loadMessages(String.valueOf(groupId), lastId, new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP result) {
                // Finished before any check, so the indicator also stops on failure and on stale
                // replies.
                view.requestDataFinish();
                if (group == null || group.getId() != groupId) {
                    return;
                }
                if (checkCallbackData(result, false) && result.isErrorNone()) {
                    deliver(result.getChats());
                }
            }
        });
    }

    /**
     * Filters a batch down to messages not seen before, marks top and mention messages, moves the
     * cursor and hands the new messages to the screen. Example: in a batch a, b, c where b is
     * already shown, fresh becomes a, c; a and c are added to deliveredIds, and lastId becomes c.
     */
    private void deliver(List<Chat> chats) {
        if (chats == null || chats.isEmpty()) {
            return;
        }
        List<Chat> fresh = new ArrayList<>();
        for (Chat chat : chats) {
            // A message with an id is skipped if it is shown, queued, or its id was already handed
            // over (add returns false for a duplicate). Messages without an id always pass.
            if (!TextUtils.isEmpty(chat.getId()) && (isKnown(chat.getId()) || !deliveredIds.add(chat.getId()))) {
                continue;
            }
            fresh.add(chat);
            // A top flag of 1 pins the message through showTopMessage as well as listing it.
            if (chat.getTop() == 1) {
                view.showTopMessage(chat);
            }
            if (mentionsMe(chat)) {
                atMessages.add(chat);
            }
        }
        // The cursor follows the batch's last message even when every message was skipped, so the
        // next fetch does not ask for the same range again. A last message with no id leaves the
        // cursor unchanged.
        Chat last = chats.get(chats.size() - 1);
        if (!TextUtils.isEmpty(last.getId())) {
            lastId = last.getId();
        }
        // When nothing is new, the screen is not called at all.
        if (fresh.isEmpty()) {
            return;
        }
        view.onMessagesLoaded(fresh);
        // Checks the whole mention list, so the button shows again while any older mention
        // remains.
        if (!atMessages.isEmpty()) {
            view.showAtOwnButton();
        }
    }

    /**
     * Scans both lists one by one, so each incoming message costs time in proportion to their
     * sizes.
     */
    private boolean isKnown(String id) {
        for (Chat chat : messages) {
            if (id.equals(chat.getId())) {
                return true;
            }
        }
        for (Chat chat : pendingMessages) {
            if (id.equals(chat.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Own messages never count as mentions. at_ids is a comma-separated list compared after
     * trimming, so "12, 34" matches user 34.
     */
    private boolean mentionsMe(Chat chat) {
        if (chat.isSelfSend() || TextUtils.isEmpty(chat.getAt_ids())) {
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
     * Runs every SYNC_INTERVAL (5 s) on the main thread while resumed, and reschedules itself at
     * the end of each run.
     */
    private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once pause has cleared the flag.
            if (!resumed) {
                return;
            }
            if (loadingEnabled) {
                syncMessages();
            }
            handler.postDelayed(this, SYNC_INTERVAL);
        }
    };

    public void resume() {
        resumed = true;
        // Removing first keeps a single chain when resume is called twice in a row; the first
        // fetch happens one interval later.
        handler.removeCallbacks(syncRunnable);
        handler.postDelayed(syncRunnable, SYNC_INTERVAL);
    }

    public void pause() {
        resumed = false;
        handler.removeCallbacks(syncRunnable);
        // Clears any text typing state when the screen goes to the background.
        stopTyping("text");
    }

    /** 离开界面：停止拉消息，离开群 */
    public void destroy() {
        pause();
        // Checked so that a second destroy does not unregister again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (group != null) {
            // Tells the service the user left this group; skipped when no group was ever set.
            groupService.leaveGroup(String.valueOf(group.getId()));
        }
    }

    public void release() {
        // Drops the poll and any upload results already queued on the main handler, so they never
        // reach the screen.
        handler.removeCallbacksAndMessages(null);
        // Clears under the lock because the same lists are changed under it elsewhere.
        lock.lock();
        try {
            messages.clear();
            pendingMessages.clear();
            atMessages.clear();
        } finally {
            lock.unlock();
        }
    }

    /** 群里的事件（进场、排行头像变化） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberEvent(MemberGroup memberGroup) {
        if (memberGroup != null) {
            view.onMemberEvent(memberGroup);
        }
    }

    /** 收到的私聊消息可以在群聊里快捷回复 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateMessage(ChatMsgDM message) {
        if (message != null && !message.isSelfSend()) {
            view.onFastReplyMessage(message);
        }
    }

    // ---------------------------------------------------------------- 发送

    private Chat createChat(String type, Object content) {
        // String content is stored as is; any other object is serialized to JSON with fastjson.
        // The sender is the current user, the group id is 0 when no group is set, and the time is
        // the local clock in milliseconds.
        Chat chat = new Chat();
        chat.setType(type);
        chat.setContent(content instanceof String ? (String) content : JSON.toJSONString(content));
        chat.setSender(getCurrentUser());
        chat.setGroup_id(group == null ? 0 : group.getId());
        chat.setCreated_at(System.currentTimeMillis());
        return chat;
    }

    /**
     * Posts a message. On success it tells the screen, then runs the server's copy through
     * deliver, so its id is recorded and a later poll returning it is skipped.
     */
    private void send(final Chat chat) {
        // With no group, nothing is sent and the user sees no message.
        if (group == null) {
            return;
        }
        groupService.sendChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat result) {
                // A reply without an id counts as a failure. The server's error_reason is shown
                // when present; otherwise a generic retry text is shown.
                if (result == null || TextUtils.isEmpty(result.getId())) {
                    view.showToast(result == null || TextUtils.isEmpty(result.getError_reason()) ? "发送失败，请重试" : result.getError_reason());
                    return;
                }
                // Own top messages are also pinned; other messages go through onMessageSent.
                if (result.getTop() == 1) {
                    view.onTopMessageAdded(result);
                    view.showTopMessage(result);
                } else {
                    view.onMessageSent(result);
                }
                List<Chat> sent = new ArrayList<>();
                sent.add(result);
                deliver(sent);
            }
        });
    }

    public void sendMessage(String content, int type) {
        sendMessage(content, type, null);
    }

    /** 文字消息；type 为 1 时是置顶消息，atIds 是 @ 的人（逗号连接） */
    public void sendMessage(String content, int type, String atIds) {
        // Empty or whitespace-only text is not sent.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        Chat.Content text = new Chat.Content();
        text.setContent(content);
        Chat chat = createChat(Chat.TYPE_TEXT, text);
        // Any type other than 1 sends a normal message.
        chat.setTop(type == 1 ? 1 : 0);
        chat.setAt_ids(atIds);
        stopTyping("text");
        send(chat);
    }

    /** "game/finger" 猜拳，"game/dice" 掷骰子；结果在发出时决定 */
    public void sendGame(String type) {
        // The outcome is drawn locally and travels inside the message content, so each receiver
        // renders the stored result. Any type other than "game/dice", including null, sends finger
        // guessing.
        Game game = new Game();
        game.setStatus(0);
        if ("game/dice".equals(type)) {
            game.setResult(Util.getRandomInt(1, 6));
            send(createChat(Chat.TYPE_GAME_DICE, game));
        } else {
            game.setResult(Util.getRandomInt(1, 3));
            send(createChat(Chat.TYPE_GAME_FINGER, game));
        }
    }

    public void sendImages(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            // The compressed file is preferred; the original path is used when there is no
            // compressed one.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
            // The size text is width, then X, then height, e.g. 720X1280.
            sendImage(path, media.getWidth() + "X" + media.getHeight());
        }
    }

    public void sendImage(String path, String size) {
        upload(path, true, 0);
    }

    public void sendVoice(String path, long duration) {
        // Milliseconds become whole seconds, at least 1: 2500 ms gives 2, and 400 ms gives 1.
        upload(path, false, (int) Math.max(1, duration / 1000));
    }

    /** 在后台线程上传文件，成功后发送 */
    private void upload(final String path, final boolean image, final int duration) {
        // The typing state for this kind of media is cleared before the path check, so it ends
        // even when nothing is uploaded.
        stopTyping(image ? "image" : "audio");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // uploadFile returns the URL directly, so it runs on a new thread to keep the network call
        // off the main thread. The result is posted back through the main handler before the view
        // or send is touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = ServiceHub.getAppApi().uploadFile(path, "chat");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty URL means the upload failed, and nothing is sent.
                        if (TextUtils.isEmpty(url)) {
                            view.showToast("上传失败，请重试");
                            return;
                        }
                        if (image) {
                            Image content = new Image();
                            content.setBig_url(url);
                            // The uploaded URL serves as both the full image and its preview.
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

    /** 群里的输入状态只在本地记录，不上报 */
    private String typing;

    /**
     * Records only the latest kind; nothing is sent to the server.
     */
    public void startTyping(String type) {
        typing = type;
    }

    public void stopTyping(String type) {
        // Clears only when the kind matches, so stopping "audio" leaves a "text" state in place.
        if (TextUtils.equals(typing, type)) {
            typing = null;
        }
    }

    // ---------------------------------------------------------------- 成员

    /** 查成员资料，查到后显示操作菜单 */
    public void queryUser(int userId) {
        if (group == null) {
            return;
        }
        // The member's details come back asynchronously. On success they are cached for isFriend
        // and the mute callbacks, and then the menu is shown.
        groupService.loadMember(String.valueOf(group.getId()), String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true)) {
                    if (user.isErrorNone()) {
                        queriedUser = user;
                        view.showUserMenu(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    /** 最近查过的成员是否是好友 */
    public boolean isFriend(int userId) {
        // Answers false for anyone other than the last queried member, even a friend.
        return queriedUser != null && queriedUser.getId() == userId && queriedUser.isFriends();
    }

    public void atUser(User user) {
        view.insertMention(user);
    }

    public void forbidUser(final int userId) {
        if (group == null) {
            return;
        }
        // Mute and unmute share forbiddenCallback; they differ only in the toast text and the flag
        // it stores.
        groupService.muteMember(String.valueOf(group.getId()), String.valueOf(userId), forbiddenCallback(userId, true));
    }

    public void unforbidUser(final int userId) {
        if (group == null) {
            return;
        }
        groupService.unmuteMember(String.valueOf(group.getId()), String.valueOf(userId), forbiddenCallback(userId, false));
    }

    private RequestDataCallback<Forbidden> forbiddenCallback(final int userId, final boolean forbid) {
        return new RequestDataCallback<Forbidden>() {
            @Override
            public void dataCallback(Forbidden result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        // Updates the cached member so a menu reopened from it shows the new mute
                        // state.
                        if (queriedUser != null && queriedUser.getId() == userId) {
                            queriedUser.setForbidden(forbid);
                        }
                        view.showToast(forbid ? "已禁言" : "已取消禁言");
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        };
    }

    // ---------------------------------------------------------------- 红包

    public void openRedPacketAt(int position) {
        // Opens only when the row exists and its content yields a red packet.
        Chat chat = getMessage(position);
        if (chat != null && chat.getRedPacket() != null) {
            view.onRedPacketOpen(chat.getRedPacket(), position);
        }
    }

    public void grabRedPacket(RedPacket redPacket, final int position) {
        if (redPacket == null) {
            return;
        }
        // The reply is matched to a row by the position given at call time, looked up again when
        // the reply arrives.
        ServiceHub.getAppApi().grabRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // Any error_reason is shown, whether or not the grab succeeded.
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                Chat chat = getMessage(position);
                if (result.isErrorNone() && chat != null && chat.isRedPacket()) {
                    // The row's content is replaced with the grab result as JSON, so the adapter
                    // redraws it from the new red packet state.
                    chat.setContent(JSON.toJSONString(result));
                    view.onItemChanged(position);
                    // Opens the result page only after a successful grab on a row that is still a
                    // red packet; openUrl ignores an empty URL.
                    openUrl(result.getClient_url());
                }
            }
        });
    }

    /** 群里发了红包：拉一次新消息，把红包消息带回来 */
    public void onRedPacketEvent(RedPacket redPacket) {
        // The red packet argument is not read; the new message arrives through a normal
        // incremental sync.
        syncMessages();
    }

    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    /**
     * 群聊里的用户菜单：打开名片。
     */
    public class UserMenuHelper {

        /**
         * Opens the member's detail page through the enclosing presenter's router.
         */
        public void showUserCard(int userId) {
            getRouter().openUserDetailById(userId);
        }

        /** 群聊的用户菜单是界面上的对话框，这里没有别的菜单要收起 */
        public void hideMenu() {
        }
    }
}
