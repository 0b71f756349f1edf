/*
 * Keeps one conversation's messages in a list ordered oldest to newest. The list is filled page by
 * page from the local ChatMsgDM table and read by the adapter through ChatListener. initUser picks
 * the peer and clears state; loadData reads the newest page and fetches the profile, chat info and
 * banners. startListening registers for EventBus so incoming messages are appended, and onDestroy
 * unregisters and drops pending handler work. Outgoing messages are stored locally with status 0
 * and then sent, with image and audio files uploaded first on a background thread. The send
 * callback records the server id and status 1, or status -1 on failure.
 */
package m.q.j.y.m.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.app.controller.ChatService;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InputReport;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.presenter.BasePresenter2;
import com.app.util.Util;
import com.braletia.chatinput.model.KeyboardMenuItem;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊 - Presenter。消息存在本地库（ChatMsgDM，按聊天对象分页读取），发出的消息先存本地再交给
 * 聊天服务发送；收到的新消息和互动由 EventBus 送来（ChatMsgDM、InterAction）。
 */
public class MqjyChatPresenter extends BasePresenter2 implements ChatListener {

    /**
     * Number of rows per query. A page shorter than this ends paging in loadMore.
     */
    private static final int PAGE_SIZE = 20;
    /** 两条消息相隔超过 5 分钟时显示时间 */
    private static final long TIME_GAP = 5 * 60 * 1000;
    /** 正在输入的上报间隔 */
    private static final long TYPING_INTERVAL = 5 * 1000;

    private ChatView view;
    private ChatService chatService;
    private UserApi userController;
    private UserForm userForm;
    /**
     * The peer's id. It is the chat_user_id filter for every local query and the target of every
     * request.
     */
    private int userId;
    /**
     * Null until loadUser succeeds. Many methods fall back or return early while it is null.
     */
    private User user;
    /**
     * Holds stored rows (id > 0) and display-only entries (id <= 0, such as the feed card).
     * countStored and reloadLatest depend on that split.
     */
    private List<ChatMsgDM> messages = new ArrayList<>();
    private AbilitiesP abilities;
    /**
     * Gates markRead for incoming messages and the delivery of interactions. initUser and resume
     * set it, and pause clears it.
     */
    private boolean active;
    /**
     * Keeps EventBus registration and unregistration from happening twice.
     */
    private boolean listening;
    private boolean hasMore = true;
    /**
     * Zero means no typing state is currently reported to the peer; otherwise it holds the time of
     * the last report.
     */
    private long lastTypingTime;
    private boolean otherInputting;
    /**
     * Set once per peer, so the feed card is added at most once until initUser clears it.
     */
    private UserDynamic newestFeed;
    /**
     * Bound to the main looper, so upload results and the typing timeout touch the list and view
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MqjyChatPresenter(ChatView view) {
        this.view = view;
        chatService = ServiceHub.getChatServiceImpl();
        userController = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    // ---------------------------------------------------------------- 聊天对象

    /** 切换到 form 指定的聊天对象 */
    public void initUser(UserForm form) {
        // Only resets state and reads nothing. loadData does the database and network work for the
        // new peer.
        userForm = form;
        userId = form.userid;
        user = null;
        abilities = null;
        newestFeed = null;
        otherInputting = false;
        hasMore = true;
        messages.clear();
        active = true;
    }

    @Override
    public int getUserId() {
        return userId;
    }

    /** 聊天对象，未加载时为 null */
    @Override
    public User getUser() {
        return user;
    }

    @Override
    public User getChatUser() {
        return user;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** 对方设置了隐藏通话入口时不能打电话 */
    public boolean isCallDisabled() {
        // Returns false while the profile is not loaded, so the call entry shows until then.
        return user != null && user.isHidden_dialog_icon();
    }

    /** 输入框更多面板的菜单 */
    public List<KeyboardMenuItem> getMenuItems() {
        List<KeyboardMenuItem> items = new ArrayList<>();
        items.add(new KeyboardMenuItem("image", "相册", R.mipmap.icon_keyboard_menu_image));
        items.add(new KeyboardMenuItem("camera", "拍照", R.mipmap.icon_keyboard_menu_camera));
        // The call entry is left out when the peer hides it. Every other item is always present.
        if (!isCallDisabled()) {
            items.add(new KeyboardMenuItem("conversation", "通话", R.mipmap.icon_keyboard_menu_call));
        }
        items.add(new KeyboardMenuItem("guessing_game", "猜拳", R.mipmap.icon_keyboard_menu_finger));
        items.add(new KeyboardMenuItem("dice", "骰子", R.mipmap.icon_keyboard_menu_dice));
        items.add(new KeyboardMenuItem("send_redpacket", "红包", R.mipmap.icon_keyboard_menu_red_packet));
        items.add(new KeyboardMenuItem("gift", "礼物", R.mipmap.icon_keyboard_menu_gift));
        return items;
    }

    /**
     * 加载：本地最近的一页消息，对方的资料，聊天信息和横幅，并把这个会话标为已读
     */
    public void loadData() {
        // The newest page is read synchronously before any network request, so the list shows at
        // once.
        messages.clear();
        hasMore = true;
        List<ChatMsgDM> page = queryMessages(0);
        messages.addAll(page);
        view.scrollToBottom(false, true);
        loadUser();
        // Captured so a chat answer arriving after a switch to another peer is ignored.
        final int requestUserId = userId;
        chatService.loadChat(String.valueOf(userId), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                if (chat != null && requestUserId == userId) {
                    // Reloading first means markRead finds the newest incoming server id among the
                    // refreshed rows.
                    reloadLatest();
                    markRead();
                    view.showChatPlaceholder(chat);
                }
            }
        });
        ServiceHub.getAppApi().loadBanners("chat", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP result) {
                // Any failure, null or empty list ends up as showBanners(null).
                if (result != null && result.isErrorNone() && result.getBanners() != null && !result.getBanners().isEmpty()) {
                    view.showBanners(result.getBanners());
                } else {
                    view.showBanners(null);
                }
            }
        });
        // Runs immediately on the locally read rows, and again once loadChat answers.
        markRead();
    }

    private void loadUser() {
        final int requestUserId = userId;
        userController.getUserDetail(String.valueOf(userId), "chat", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                // The profile of a previous peer is dropped.
                if (requestUserId != userId) {
                    return;
                }
                // When the check or the server reports an error, user stays null.
                if (checkCallbackData(result, false) && result.isErrorNone()) {
                    user = result;
                    view.showTopTitle(user);
                    view.showUserInfo(user);
                }
            }
        });
    }

    /** 回到界面时：第一次只标已读，之后重新读取本地的新消息 */
    public void refresh(boolean firstResume) {
        if (!firstResume) {
            // Local rows are re-read before the network refresh, then again after it returns a
            // chat.
            reloadLatest();
            // 拉取对方在离开期间发来的消息
            chatService.refreshChat(String.valueOf(userId), new RequestDataCallback<Chat>() {
                @Override
                public void dataCallback(Chat chat) {
                    if (chat != null) {
                        reloadLatest();
                        markRead();
                    }
                }
            });
        }
        markRead();
    }

    public void resume() {
        active = true;
    }

    public void pause() {
        active = false;
        updateTyping(0);
    }

    /** 开始接收新消息和互动 */
    public void startListening() {
        if (!listening) {
            listening = true;
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // After the base teardown, EventBus is unregistered and pending work is removed: the
        // typing timeout and queued upload results.
        super.onDestroy();
        if (listening) {
            listening = false;
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void markRead() {
        ChatListDM chat = ChatListDM.findByUserId(userId);
        // The local unread count is cleared, and an event is posted, only when there was something
        // unread.
        if (chat != null && chat.haveUnReadCount()) {
            chat.resetUnReadCount();
            chat.update();
            EventBus.getDefault().post(10);
        }
        String lastId = "";
        // The scan runs from the end because the list is oldest to newest, so the first incoming
        // message with a server id is the newest one.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (!messages.get(i).isSelfSend() && !TextUtils.isEmpty(messages.get(i).getServer_id())) {
                lastId = messages.get(i).getServer_id();
                break;
            }
        }
        // The callback is null, so the outcome is not observed.
        chatService.markRead(String.valueOf(userId), lastId, null);
    }

    // ---------------------------------------------------------------- 本地消息

    /** 从本地库读一页（按时间从旧到新），offset 为已读出的条数 */
    private List<ChatMsgDM> queryMessages(int offset) {
        List<ChatMsgDM> page = new ArrayList<>();
        // Rows are read newest first, with _id breaking ties at equal times. The "offset,count"
        // limit skips offset rows: offset 20 returns the 21st to 40th newest.
        Cursor cursor = ChatMsgDM.dbOperator().query("chat_user_id = ?", new String[]{String.valueOf(userId)},
                "created_at DESC, _id DESC", offset + "," + PAGE_SIZE);
        if (cursor == null) {
            return page;
        }
        try {
            while (cursor.moveToNext()) {
                // Inserting at the front reverses the cursor order. Rows read as C, B, A end up as
                // A, B, C.
                page.add(0, ChatMsgDM.fromCursor(cursor));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return page;
    }

    /** 下拉：读取更早的一页 */
    public void loadMore() {
        if (!hasMore) {
            view.requestDataFinish();
            return;
        }
        // Only stored rows are counted, because display-only entries have no table row. With 20
        // stored messages plus the feed card, the offset is 20.
        int offset = countStored();
        List<ChatMsgDM> page = queryMessages(offset);
        // A full page of 20 keeps paging on, while 7 turns it off. With exactly 40 rows, a third
        // query returns nothing and only then sets hasMore to false.
        hasMore = page.size() >= PAGE_SIZE;
        // Older messages are prepended ahead of everything loaded so far.
        messages.addAll(0, page);
        view.requestDataFinish();
        view.scrollToBottom(false, true);
    }

    /** 重新读取最近一页，保留已经加载的更早的消息 */
    private void reloadLatest() {
        int stored = countStored();
        // As many rows are re-read as are currently loaded, with a minimum of one page, so earlier
        // pages stay. With 35 stored it queries 35; with 5 it queries 20.
        List<ChatMsgDM> all = queryMessagesCount(Math.max(stored, PAGE_SIZE));
        List<ChatMsgDM> transients = new ArrayList<>();
        // Every id <= 0 entry is kept and placed before all stored rows, whatever its time, so the
        // feed card stays at position 0.
        for (ChatMsgDM message : messages) {
            if (message.getId() <= 0) {
                transients.add(message);
            }
        }
        messages.clear();
        messages.addAll(transients);
        messages.addAll(all);
        view.onMessagesChanged();
    }

    private List<ChatMsgDM> queryMessagesCount(int count) {
        List<ChatMsgDM> page = new ArrayList<>();
        Cursor cursor = ChatMsgDM.dbOperator().query("chat_user_id = ?", new String[]{String.valueOf(userId)},
                "created_at DESC, _id DESC", String.valueOf(count));
        if (cursor == null) {
            return page;
        }
        try {
            while (cursor.moveToNext()) {
                page.add(0, ChatMsgDM.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return page;
    }

    /** 已加载的消息里存在本地库的条数（不含动态卡片这类只显示不保存的消息） */
    private int countStored() {
        int count = 0;
        for (ChatMsgDM message : messages) {
            if (message.getId() > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public List<ChatMsgDM> getMessageList() {
        return messages;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    @Override
    public ChatMsgDM getMessage(int position) {
        // Out-of-range positions, including -1 from shouldShowTime, give null.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public List<ChatMsgDM> getImageMessages() {
        List<ChatMsgDM> images = new ArrayList<>();
        for (ChatMsgDM message : messages) {
            if (message.isImage()) {
                images.add(message);
            }
        }
        return images;
    }

    @Override
    public boolean shouldShowTime(int position) {
        ChatMsgDM message = getMessage(position);
        if (message == null) {
            return false;
        }
        ChatMsgDM previous = getMessage(position - 1);
        // The first message always shows a time. Times are in milliseconds: 10:00:00 and 10:06:00
        // differ by 360000 > 300000, so the later one shows a time; a gap of exactly 5 minutes
        // does not.
        return previous == null || message.getCreated_at() - previous.getCreated_at() > TIME_GAP;
    }

    @Override
    public int getLastSentPosition() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            // Status 1 is what send sets once the server returned an id.
            if (messages.get(i).isSelfSend() && messages.get(i).getStatus() == 1) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isBlacklisted() {
        return user != null && user.isBlacking();
    }

    @Override
    public boolean isLimited() {
        return user != null && user.isForbidden();
    }

    @Override
    public void updateMessage(int position) {
        ChatMsgDM message = getMessage(position);
        // Only stored rows are written back. Display-only entries are skipped.
        if (message != null && message.getId() > 0) {
            message.update(false);
        }
    }

    /** 收到的新消息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(ChatMsgDM message) {
        // Messages the user sent and messages from other peers are ignored. EventBus delivers this
        // on the main thread.
        if (message == null || message.isSelfSend() || message.getSender_id() != userId) {
            return;
        }
        // Duplicates are matched by id, so a message already read from the table, for example by
        // reloadLatest, is not added twice.
        for (ChatMsgDM existing : messages) {
            if (existing.getId() == message.getId()) {
                return;
            }
        }
        messages.add(message);
        // A received message clears the peer-typing flag.
        otherInputting = false;
        view.onMessagesChanged();
        // Quick replies are offered only for text, audio and image messages.
        if (!message.isSelfSend() && (message.isText() || message.isAudio() || message.isImage())) {
            view.onFastReply(message);
        }
        // The conversation is marked read only while the screen is active. Otherwise the unread
        // count keeps growing.
        if (active) {
            markRead();
        }
    }

    /** 服务器推来的互动（对方输入状态、亲密度） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterActionReceived(InterAction interAction) {
        // Interactions arriving while inactive are dropped, not queued.
        if (interAction != null && active) {
            view.onInterAction(interAction);
        }
    }

    // ---------------------------------------------------------------- 发送

    private ChatMsgDM createMessage(String type, Object content) {
        ChatMsgDM message = new ChatMsgDM();
        // The signed-in user is expected to be present, since its id is read directly.
        User self = getSelfUser();
        message.setSender_id(self.getId());
        message.setSender(self);
        message.setReceiver_id(userId);
        // Without a loaded profile, the receiver is a bare User carrying only the peer id.
        if (user != null) {
            message.setReceiver(user);
        } else {
            message.setReceiver(new User());
            message.getReceiver().setId(userId);
        }
        message.setType(type);
        // Strings are stored as they are; every other content object is serialised to JSON with
        // fastjson.
        message.setContent(content instanceof String ? (String) content : JSON.toJSONString(content));
        message.setStatus(0);
        // Status 0 marks the message as pending, and the time comes from the local clock in
        // milliseconds.
        message.setCreated_at(System.currentTimeMillis());
        // The row is written before it is shown and before any upload or send, so a pending
        // message survives in the table.
        message.create();
        messages.add(message);
        // The conversation list row gets the pending status here. The send callback does not
        // update it afterwards.
        updateChatList(message);
        view.scrollToBottom(true, true);
        return message;
    }

    /** 把消息交给聊天服务；结果写回本地库并刷新那一行 */
    private void send(final ChatMsgDM message) {
        // Resets a resent message to pending before the request.
        message.setStatus(0);
        chatService.sendMessage(message, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                // Success needs both a chat and a non-empty id. Anything else marks the message
                // failed.
                if (chat != null && !TextUtils.isEmpty(chat.getId())) {
                    message.setServer_id(chat.getId());
                    message.setStatus(1);
                } else {
                    message.setStatus(-1);
                }
                message.update(true);
                // When the list no longer holds the message, for example after initUser cleared
                // it, only the table is updated.
                int position = messages.indexOf(message);
                if (position >= 0) {
                    view.onItemChanged(position);
                }
            }
        });
    }

    /** 会话列表里这个聊天对象的一行：没有就建一个，有就更新最后一条消息 */
    private void updateChatList(ChatMsgDM message) {
        ChatListDM chat = ChatListDM.findByUserId(userId);
        // When no conversation row exists yet, one is created. The nickname and avatar come from
        // the loaded profile, or from the launch form, and the sex only from the profile.
        if (chat == null) {
            chat = new ChatListDM();
            chat.setUserId(userId);
            if (user != null) {
                chat.setNickName(user.getNickname());
                chat.setAvatar_url(user.getAvatar_url());
                chat.setSex(user.getSex());
            } else if (userForm != null) {
                chat.setNickName(userForm.getNickName());
                chat.setAvatar_url(userForm.getAvatar_url());
            }
            chat.setContent(message.getTextContent());
            chat.setMsgType(message.getType());
            chat.setMsgStatus(message.getStatus());
            chat.setUpdatedAt(message.getCreated_at());
            chat.create();
        } else {
            chat.setContent(message.getTextContent());
            chat.setMsgType(message.getType());
            chat.setMsgStatus(message.getStatus());
            chat.setUpdatedAt(message.getCreated_at());
            chat.update();
        }
    }

    public void sendText(String content) {
        // Empty and whitespace-only input is ignored and the input field is kept.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        Chat.Content text = new Chat.Content();
        text.setContent(content);
        // The text is wrapped in Chat.Content, so it is stored as JSON. The input field is cleared
        // only after the message was created.
        send(createMessage(Chat.TYPE_TEXT, text));
        view.clearInput();
    }

    /** 发送常用语、话题等现成的文字 */
    public void sendMessage(String content, String from) {
        // Delegates to sendText, so the same blank check applies.
        sendText(content);
    }

    @Override
    public void resendMessage(int position) {
        ChatMsgDM message = getMessage(position);
        // Only the user's own messages can be resent.
        if (message == null || !message.isSelfSend()) {
            return;
        }
        message.setStatus(0);
        view.onItemChanged(position);
        // An image with no uploaded address is uploaded again from its local file. Audio whose
        // address does not start with "http" is still a local path and is uploaded too. Everything
        // else is sent as stored.
        if (message.isImage() && TextUtils.isEmpty(message.getImage().getBig_url())) {
            upload(message, message.getImage().getLocal_url(), "image");
        } else if (message.isAudio() && !TextUtils.isEmpty(message.getAudio().getAudio_url())
                && !message.getAudio().getAudio_url().startsWith("http")) {
            upload(message, message.getAudio().getAudio_url(), "audio");
        } else {
            send(message);
        }
    }

    public void sendImages(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            // The compressed file is preferred when present. The size string joins width and
            // height, so 1080 and 1920 give "1080X1920".
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
            sendImage(path, media.getWidth() + "X" + media.getHeight());
        }
    }

    /** 发图片：先显示本地图片，上传后再发送 */
    public void sendImage(String path, String size) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Image image = new Image();
        image.setLocal_url(path);
        ChatMsgDM message = createMessage(Chat.TYPE_IMAGE, image);
        upload(message, path, "image");
    }

    public void sendAudio(String path, long duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Audio audio = new Audio();
        audio.setAudio_url(path);
        // Milliseconds become whole seconds with a minimum of 1: 2500 gives 2, and 400 gives 0,
        // raised to 1.
        audio.setDuration((int) Math.max(1, duration / 1000));
        ChatMsgDM message = createMessage(Chat.TYPE_AUDIO, audio);
        upload(message, path, "audio");
    }

    /** 在后台线程上传文件，成功后把地址写进消息再发送 */
    private void upload(final ChatMsgDM message, final String path, final String type) {
        // Each upload gets its own thread, because uploadFile returns the address synchronously.
        // The result is posted back through the main-thread handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = ServiceHub.getAppApi().uploadFile(path, "chat");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty address counts as a failed upload: status -1 is stored, and the
                        // row is refreshed and reported.
                        if (TextUtils.isEmpty(url)) {
                            message.setStatus(-1);
                            message.update(true);
                            int position = messages.indexOf(message);
                            if (position >= 0) {
                                view.onItemChanged(position);
                                view.onLoadFailed(position);
                            }
                            return;
                        }
                        if ("image".equals(type)) {
                            // The big and preview image addresses are both set to the one uploaded
                            // file.
                            Image image = message.getImage();
                            image.setBig_url(url);
                            image.setPreview_url(url);
                            message.setContent(JSON.toJSONString(image));
                        } else {
                            Audio audio = message.getAudio();
                            audio.setAudio_url(url);
                            message.setContent(JSON.toJSONString(audio));
                        }
                        // The uploaded address is saved before sending, so a later resend finds it
                        // and skips the upload.
                        message.update(false);
                        send(message);
                    }
                });
            }
        }).start();
    }

    /** 15 猜拳，16 掷骰子；结果在发出时决定 */
    public void sendAction(int action) {
        Game game = new Game();
        game.setStatus(0);
        if (action == 15) {
            // The result is drawn locally before the message is created, with bounds 1 to 3 here
            // and 1 to 6 for dice.
            game.setResult(Util.getRandomInt(1, 3));
            send(createMessage(Chat.TYPE_GAME_FINGER, game));
        } else if (action == 16) {
            game.setResult(Util.getRandomInt(1, 6));
            send(createMessage(Chat.TYPE_GAME_DICE, game));
        }
    }

    // ---------------------------------------------------------------- 输入状态

    /** 自己开始输入（文字或语音），告诉对方 */
    public void setInputStatus(String type) {
        // The time is recorded before the request. The default callback means the answer is not
        // observed.
        lastTypingTime = System.currentTimeMillis();
        chatService.reportInput(userId, type, "", new RequestDataCallback<InputReport>());
    }

    /** 自己停止输入 */
    public void resetInputStatus(String type) {
        // A zero time means nothing was reported, so "stop" is not sent twice in a row or without
        // an earlier start.
        if (lastTypingTime == 0) {
            return;
        }
        lastTypingTime = 0;
        chatService.reportInput(userId, "stop", "", new RequestDataCallback<InputReport>());
    }

    /** 正在打字：最多每 5 秒告诉对方一次 */
    public void onTyping() {
        // Starting from a report at time t, a keystroke at t+3s sends nothing, while one at t+6s
        // reports again.
        if (System.currentTimeMillis() - lastTypingTime > TYPING_INTERVAL) {
            setInputStatus("text");
        }
    }

    /** count 为 0 时结束输入状态 */
    public void updateTyping(int count) {
        // pause() calls this with 0, so leaving the screen ends a reported typing state.
        if (count == 0) {
            resetInputStatus("text");
        }
    }

    /** 对方开始输入：标题显示“对方正在输入” */
    public void onInputStart() {
        // The timer restarts on every start event, so the title reverts 10 seconds after the last
        // one.
        otherInputting = true;
        User typing = new User();
        typing.setNickname("对方正在输入...");
        view.showTopTitle(typing);
        handler.removeCallbacks(inputStopRunnable);
        handler.postDelayed(inputStopRunnable, 10 * 1000);
    }

    /** 对方 10 秒没有新的输入状态就当作停止输入 */
    private Runnable inputStopRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper through handler. onDestroy removes it if it is still
            // pending.
            onInputStop();
        }
    };

    /** 对方停止输入：标题恢复为对方的名字 */
    public void onInputStop() {
        // Does nothing unless a typing state is shown, for example after a received message has
        // already cleared it.
        if (!otherInputting) {
            return;
        }
        otherInputting = false;
        // Without a loaded profile, the typing title stays.
        if (user != null) {
            view.showTopTitle(user);
        }
    }

    // ---------------------------------------------------------------- 通话

    /** 加载通话能力；isClickVoiceIcon 为 true 时列出全部方式 */
    public void handleCallAction(final boolean isClickVoiceIcon) {
        userController.getAbilities(userId, "chat", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        // Cached for findButton; replaced on each successful load.
                        abilities = result;
                        view.handleCallAbility(result, isClickVoiceIcon);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public DialogButton findButton(String type) {
        // Returns null until handleCallAction has succeeded at least once.
        if (abilities == null || abilities.getDialog() == null) {
            return null;
        }
        for (DialogButton button : abilities.getDialog()) {
            if (TextUtils.equals(type, button.getType())) {
                return button;
            }
        }
        return null;
    }

    /**
     * 带提示弹窗的按钮先弹窗（错误码 -2）；startCall 为 true 时没有弹窗就直接打
     */
    public void updateButton(DialogButton button, boolean startCall) {
        if (button == null) {
            return;
        }
        // A tip popup takes priority over startCall, and no call is started in that case.
        if (button.getTip_popup() != null) {
            getRouter().showTipPopup(button.getTip_popup());
        } else if (startCall) {
            startDialogAction(button.getType());
        }
    }

    /** 发起通话，type 为 video 或 audio */
    public void startDialogAction(String type) {
        // A call needs the loaded profile, since the User object is passed on to start it.
        if (user == null) {
            view.showToast("正在加载对方资料，请稍后");
            return;
        }
        getAppController().startCall(user, type, "chat");
    }

    // ---------------------------------------------------------------- 红包

    public void openRedPacket(int position) {
        ChatMsgDM message = getMessage(position);
        // Only messages carrying a red packet open the dialog.
        if (message == null || message.getRedPacket() == null) {
            return;
        }
        view.onRedPacketOpen(message.getRedPacket(), position);
    }

    public void openRedPacketUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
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
                // Any reason text is shown, even when the result reports no error.
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                // The row is looked up again by the position captured at the call. It is updated
                // only if that row is still a red packet.
                ChatMsgDM message = getMessage(position);
                if (result.isErrorNone() && message != null && message.isRedPacket()) {
                    // The whole grab result replaces the content, and then its client address is
                    // opened.
                    message.setContent(JSON.toJSONString(result));
                    message.update(false);
                    view.onItemChanged(position);
                    openRedPacketUrl(result.getClient_url());
                }
            }
        });
    }

    // ---------------------------------------------------------------- 对方

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // The target state is the opposite of the current flag. The flag changes only after the
        // server accepts.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        user.setFollowing(follow);
                        view.showToast(follow ? "关注成功" : "已取消关注");
                        view.hideFollowTipIfShown();
                        view.onUserUpdated(user);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        };
        if (follow) {
            userController.followUser(userId, callback);
        } else {
            userController.unfollowUser(userId, callback);
        }
    }

    /** 拉黑或移出黑名单 */
    public void blockUser() {
        if (user == null) {
            return;
        }
        // Computed like the follow toggle: the local flag flips only on success.
        final boolean black = !user.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        user.setBlacking(black);
                        view.showToast(black ? "已拉黑" : "已移出黑名单");
                        view.onUserUpdated(user);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        };
        if (black) {
            userController.blockUser(userId, callback);
        } else {
            userController.unblockUser(userId, callback);
        }
    }

    /** 置顶或取消置顶这个会话 */
    public void setChatTop(ChatListDM chatListDM) {
        // Falls back to the stored conversation row. Without one, nothing is sent and a toast
        // explains why.
        final ChatListDM chat = chatListDM != null ? chatListDM : ChatListDM.findByUserId(userId);
        if (chat == null) {
            view.showToast("还没有聊天记录");
            return;
        }
        final boolean top = !chat.isTop();
        chatService.setChatPinned(String.valueOf(userId), top, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        // The pinned state is written locally only after the server accepts it.
                        chat.setToTop(top);
                        chat.update();
                        view.showToast(top ? "已置顶" : "已取消置顶");
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void saveRemark(final String remark) {
        userController.updateSettings(String.valueOf(userId), remark, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        // The saved remark is reflected locally only when the profile is loaded.
                        if (user != null) {
                            user.setRemark(remark);
                            view.onUserUpdated(user);
                        }
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /** 不再显示话题机器人 */
    public void clearTopic() {
        if (user != null) {
            // Only the in-memory profile changes; nothing is sent.
            user.setChat_assistant_menu(null);
        }
    }

    public void openIntimacyUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    /** 对方最新的动态，作为一张卡片显示在消息最前面（只显示，不存本地） */
    public void setNewestFeed(UserDynamic feed) {
        // Null feeds are ignored, and only the first feed per peer is used.
        if (feed == null || newestFeed != null) {
            return;
        }
        newestFeed = feed;
        ChatMsgDM card = new ChatMsgDM();
        card.setSender_id(userId);
        // The peer is the sender, so the card renders like an incoming message.
        card.setReceiver_id(getSelfUser().getId());
        card.setType(Chat.TYPE_DYNAMIC);
        card.setContent(JSON.toJSONString(feed));
        card.setStatus(1);
        // The card copies the first message's time. Being at position 0 it always shows a time,
        // and the next row has a gap of 0, so it shows none of its own.
        card.setCreated_at(messages.isEmpty() ? System.currentTimeMillis() : messages.get(0).getCreated_at());
        // The card is never passed to create(), so it stays out of the table and paging counts.
        messages.add(0, card);
        view.scrollToBottom(false, true);
    }

    // ---------------------------------------------------------------- 列表里的点击

    @Override
    public void openUserProfile(int position) {
        ChatMsgDM message = getMessage(position);
        if (message == null) {
            return;
        }
        // Own messages open the user's own profile; all others open the peer's.
        getRouter().openUserDetailById(message.isSelfSend() ? getSelfUser().getId() : userId);
    }

    @Override
    public void onContentClick(View view, int position) {
        this.view.onMessageClick(view, position);
    }

    @Override
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    @Override
    public void openGiftPage() {
        view.closeGiftView();
    }

    @Override
    public void onMenuAction(String action, ChatMsgDM message) {
        if (message == null) {
            return;
        }
        if ("recall".equals(action)) {
            // Recall is handled locally only here: the row becomes a recall tip with fixed text
            // and is written with update(true).
            Chat.Content content = new Chat.Content();
            content.setContent("你撤回了一条消息");
            message.setType(Chat.TYPE_RECALL);
            message.setContent(JSON.toJSONString(content));
            message.update(true);
            int position = messages.indexOf(message);
            if (position >= 0) {
                view.onItemChanged(position);
            }
        } else if ("copy".equals(action)) {
            // Uses the application context from RuntimeData. If the clipboard service is
            // unavailable, nothing is copied and no toast appears.
            ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("chat", message.getTextContent()));
                view.showToast("已复制");
            }
        } else if ("report".equals(action)) {
            // Reports the peer, whichever message the menu was opened on.
            getRouter().reportUserById(userId);
        }
    }
}
