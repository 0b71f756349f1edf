/*
 * Runs one chat screen with one other user: it keeps that user's profile, call abilities and the
 * ChatMsgDM list that the adapter renders, and reports changes to EllaTecView. Rows come from the
 * local database a page at a time, while loadChat and refreshChat reach the server and then
 * trigger a database reload. Outgoing messages are stored and shown with status 0 first. Images
 * and audio are uploaded on a worker thread before chatService sends them, and the row ends at
 * status 1 or -1. setChatId registers with EventBus, and onDestroy unregisters and clears pending
 * handler work.
 */
package m.q.j.y.m.ellatec;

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
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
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
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊（Au）和系统消息（小助手、客服）的 Presenter。消息存在本地库（ChatMsgDM，按聊天对象分页读取），
 * 发出的消息先存本地再交给聊天服务发送；收到的新消息和互动由 EventBus 送来（ChatMsgDM、InterAction）。
 */
public class EllaTecPresenter extends BasePresenter2 {

    /**
     * Rows per database page, and the smallest gap, five minutes or 300000 ms, between two
     * messages that makes a time header appear.
     */
    private static final int PAGE_SIZE = 20;
    private static final long TIME_GAP = 5 * 60 * 1000;

    private EllaTecView view;
    private ChatService chatService;
    private UserApi userController;
    private UserForm userForm;
    /**
     * Id of the other side. Every query, request and event filter uses it, and async callbacks
     * compare it with the value captured when the request was made.
     */
    private int otherUserId;
    private User otherUser;
    /**
     * The list the adapter renders in order. Rows with an id above 0 are stored in the database;
     * rows with an id of 0 or less live only in memory and are kept across reloads.
     */
    private List<ChatMsgDM> messages = new ArrayList<>();
    private AbilitiesP abilities;
    /**
     * active gates read-marking and interaction events, listening makes EventBus registration
     * happen only once, and hasMore turns false once a page comes back short.
     */
    private boolean active = true;
    private boolean listening;
    private boolean hasMore = true;
    private boolean initialLoad;
    /**
     * inputting lets each start and stop of our own typing be reported once; otherInputting
     * records whether the title currently shows the typing text.
     */
    private boolean inputting;
    private boolean otherInputting;
    private UserDynamic newestFeed;
    /**
     * Main-thread handler for upload results and the typing timeout; onDestroy removes everything
     * posted to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public EllaTecPresenter(EllaTecView view) {
        this.view = view;
        chatService = ServiceHub.getChatServiceImpl();
        userController = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    // ---------------------------------------------------------------- 聊天对象

    public void setUserForm(UserForm userForm) {
        // userForm must not be null, because its userid field is read right away.
        this.userForm = userForm;
        setChatId(userForm.userid);
    }

    /** 聊天对象的 id；系统消息为 1（小助手）或 2（客服） */
    public void setChatId(int chatId) {
        // Switching chats resets everything tied to the previous user, including the message list,
        // so loadData or loadMessages has to run afterwards to fill it again.
        otherUserId = chatId;
        otherUser = null;
        abilities = null;
        newestFeed = null;
        hasMore = true;
        messages.clear();
        // Safe to repeat, since startListening registers only once.
        startListening();
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public User getOtherUser() {
        return otherUser;
    }

    public boolean isAssistant() {
        return otherUserId == ChatListDM.USER_ID_ASSISTANT;
    }

    /** 系统消息和隐藏了通话入口的人不显示通话 */
    public boolean isCallHidden() {
        return otherUserId == ChatListDM.USER_ID_ASSISTANT || otherUserId == ChatListDM.USER_ID_SERVICE
                || (otherUser != null && otherUser.isHidden_dialog_icon());
    }

    public void setInitialLoad(boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    /** 对方的资料和聊天信息 */
    public void loadData() {
        // The id is captured so that replies arriving after setChatId has switched to another user
        // are dropped.
        final int requestId = otherUserId;
        userController.getUserDetail(String.valueOf(otherUserId), "chat", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (requestId != otherUserId) {
                    return;
                }
                // On success the profile is stored and passed to the view twice, as loaded and as
                // the user shown in the title.
                if (checkCallbackData(user, false) && user.isErrorNone()) {
                    otherUser = user;
                    view.onUserLoaded(user);
                    view.onUserShown(user);
                }
            }
        });
        // Runs alongside the profile request. A reply for the current chat triggers a first-load
        // reload of the local rows before the chat is passed to the view.
        chatService.loadChat(String.valueOf(otherUserId), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                if (chat != null && requestId == otherUserId) {
                    // 拉取到的新消息已存入本地库
                    loadMessages(true);
                    view.onChatReceived(chat);
                }
            }
        });
        // Called right away, without waiting for either reply.
        view.onReady();
    }

    /** 回到界面 */
    public void refreshState() {
        // Coming back re-enables read-marking, registers with EventBus again if needed, then marks
        // the chat read.
        active = true;
        startListening();
        markRead();
    }

    public void pauseChat() {
        active = false;
        // Leaving also withdraws our own typing status.
        stopInputStatus("text");
    }

    /** 离开或切换会话时，active 为 false 的会话不再处理推来的消息 */
    public void reloadChat(boolean active) {
        this.active = active;
    }

    private void startListening() {
        // greenrobot EventBus throws when the same subscriber registers twice, which the flag
        // prevents.
        if (!listening) {
            listening = true;
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listening) {
            listening = false;
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void markRead() {
        // The local unread counter is cleared only when it has unread messages; it is then saved
        // and the integer 10 is posted on the default bus.
        ChatListDM chat = ChatListDM.findByUserId(otherUserId);
        if (chat != null && chat.haveUnReadCount()) {
            chat.resetUnReadCount();
            chat.update();
            EventBus.getDefault().post(10);
        }
        // Scans from the newest row for the latest received message that has a server id. For
        // example, with [received a, sent b, received with no id] the id of a is used; if none is
        // found an empty id is sent.
        String lastId = "";
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (!messages.get(i).isSelfSend() && !TextUtils.isEmpty(messages.get(i).getServer_id())) {
                lastId = messages.get(i).getServer_id();
                break;
            }
        }
        // Runs on every reload and on every message received while active, so each of these makes
        // a server request.
        chatService.markRead(String.valueOf(otherUserId), lastId, null);
    }

    // ---------------------------------------------------------------- 本地消息

    private List<ChatMsgDM> query(int offset, int count) {
        // Reads count rows of this chat, skipping the newest offset rows, newest first with _id
        // breaking ties of equal created_at. The limit string is "offset,count", for example
        // "20,20" for the second page.
        List<ChatMsgDM> page = new ArrayList<>();
        Cursor cursor = ChatMsgDM.dbOperator().query("chat_user_id = ?", new String[]{String.valueOf(otherUserId)},
                "created_at DESC, _id DESC", offset + "," + count);
        if (cursor == null) {
            return page;
        }
        try {
            while (cursor.moveToNext()) {
                // Inserting at index 0 reverses the descending cursor, so the page comes back
                // oldest first.
                page.add(0, ChatMsgDM.fromCursor(cursor));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return page;
    }

    /**
     * Counts the loaded rows that exist in the database; this count is the offset of the next
     * older page, since in-memory rows take no database position.
     */
    private int countStored() {
        int count = 0;
        for (ChatMsgDM message : messages) {
            if (message.getId() > 0) {
                count++;
            }
        }
        return count;
    }

    public void loadMessages() {
        loadMessages(true);
    }

    /** 读取最近的消息；已加载的更早的消息保留 */
    public void loadMessages(boolean firstLoad) {
        // Reads at least one page, or as many stored rows as are loaded now, so older pages
        // already loaded stay visible. For example, with 45 stored rows loaded it reads the newest
        // 45 again.
        int count = Math.max(countStored(), PAGE_SIZE);
        List<ChatMsgDM> latest = query(0, count);
        // Rows with no database id are kept and go to the front, before all database rows.
        List<ChatMsgDM> transients = new ArrayList<>();
        for (ChatMsgDM message : messages) {
            if (message.getId() <= 0) {
                transients.add(message);
            }
        }
        messages.clear();
        messages.addAll(transients);
        messages.addAll(latest);
        // hasMore is recomputed only on a first load; a full page of 20 rows means older rows may
        // exist.
        if (firstLoad) {
            hasMore = latest.size() >= PAGE_SIZE;
        } else {
            // 回到界面时拉取对方在离开期间发来的消息
            chatService.refreshChat(String.valueOf(otherUserId), new RequestDataCallback<Chat>() {
                @Override
                public void dataCallback(Chat chat) {
                    if (chat != null) {
                        loadMessages(true);
                    }
                }
            });
        }
        view.onDataChanged(firstLoad, false);
        markRead();
    }

    /** 下拉：更早的一页 */
    public void loadMoreMessages() {
        if (!hasMore) {
            view.requestDataFinish();
            return;
        }
        // The offset is the number of stored rows already loaded, so the page follows straight on
        // from them. For example, with 20 rows loaded it reads rows 20 to 39 counting from the
        // newest.
        List<ChatMsgDM> page = query(countStored(), PAGE_SIZE);
        hasMore = page.size() >= PAGE_SIZE;
        // Older rows go to the very front, ahead of any in-memory rows.
        messages.addAll(0, page);
        view.requestDataFinish();
        view.onDataChanged(false, true);
    }

    public void loadMore() {
        loadMoreMessages();
    }

    public List<ChatMsgDM> getMessages() {
        // Returns the live list, not a copy; the adapter counts and binds from it directly.
        return messages;
    }

    public ChatMsgDM getMessage(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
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

    /** 第 position 条消息前是否显示时间 */
    public boolean shouldShowTime(int position) {
        ChatMsgDM message = getMessage(position);
        if (message == null) {
            return false;
        }
        // At position 0 the previous lookup gives null, so the first row always shows a time. For
        // messages sent at 12:00:00 and 12:06:00 the gap is 360000 ms, more than TIME_GAP, so a
        // header shows; a four minute gap shows none.
        ChatMsgDM previous = getMessage(position - 1);
        return previous == null || message.getCreated_at() - previous.getCreated_at() > TIME_GAP;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(ChatMsgDM message) {
        // Only messages from the current partner are taken; own messages on the bus and messages
        // of other chats are ignored.
        if (message == null || message.isSelfSend() || message.getSender_id() != otherUserId) {
            return;
        }
        // A message whose id is already in the list is not added twice.
        for (ChatMsgDM existing : messages) {
            if (existing.getId() == message.getId()) {
                return;
            }
        }
        messages.add(message);
        // A new message from the other side ends its typing indicator.
        hideOtherInputting();
        view.onMessageAdded(message);
        view.onDataChanged(false, false);
        // Read state is reported only while the screen is active; otherwise it waits for
        // refreshState.
        if (active) {
            markRead();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterActionReceived(InterAction interAction) {
        // Interactions are dropped while the chat is inactive.
        if (interAction != null && active) {
            view.onInteractionReceived(interAction);
        }
    }

    /** 对方最新的动态，作为一张卡片显示在消息最前面（只显示，不存本地） */
    public void showNewestFeed(UserDynamic feed) {
        // Only the first feed of a chat is shown; setChatId clears newestFeed, so a new chat can
        // show one again.
        if (feed == null || newestFeed != null) {
            return;
        }
        newestFeed = feed;
        ChatMsgDM card = new ChatMsgDM();
        card.setSender_id(otherUserId);
        // A logged-in user is required here, since its id is read directly.
        card.setReceiver_id(getCurrentUser().getId());
        card.setType(Chat.TYPE_DYNAMIC);
        card.setContent(JSON.toJSONString(feed));
        card.setStatus(1);
        // The card takes the time of the oldest loaded row, so that row gets no extra time header;
        // an empty chat uses the current time.
        card.setCreated_at(messages.isEmpty() ? System.currentTimeMillis() : messages.get(0).getCreated_at());
        messages.add(0, card);
        view.refreshMessages();
    }

    // ---------------------------------------------------------------- 发送

    private ChatMsgDM createMessage(String type, Object content) {
        // Builds, stores and shows an outgoing message in one step. Content is either the given
        // string or the object as JSON, the status starts at 0, and create() saves the row before
        // it is appended and the chat list entry is updated.
        User self = getCurrentUser();
        ChatMsgDM message = new ChatMsgDM();
        message.setSender_id(self.getId());
        message.setSender(self);
        message.setReceiver_id(otherUserId);
        // Before the profile has loaded, the receiver is a bare user that carries only the id.
        if (otherUser != null) {
            message.setReceiver(otherUser);
        } else {
            User receiver = new User();
            receiver.setId(otherUserId);
            message.setReceiver(receiver);
        }
        message.setType(type);
        message.setContent(content instanceof String ? (String) content : JSON.toJSONString(content));
        message.setStatus(0);
        message.setCreated_at(System.currentTimeMillis());
        message.create();
        messages.add(message);
        updateChatList(message);
        view.onDataChanged(true, true);
        return message;
    }

    /**
     * Creates or updates the conversation row for this chat. A new row takes its name and avatar
     * from the loaded profile or, failing that, from userForm. Each call overwrites the preview
     * text, type, status and time with those of this message.
     */
    private void updateChatList(ChatMsgDM message) {
        ChatListDM chat = ChatListDM.findByUserId(otherUserId);
        boolean created = chat == null;
        if (created) {
            chat = new ChatListDM();
            chat.setUserId(otherUserId);
            if (otherUser != null) {
                chat.setNickName(otherUser.getNickname());
                chat.setAvatar_url(otherUser.getAvatar_url());
                chat.setSex(otherUser.getSex());
            } else if (userForm != null) {
                chat.setNickName(userForm.getNickName());
                chat.setAvatar_url(userForm.getAvatar_url());
            }
        }
        chat.setContent(message.getTextContent());
        chat.setMsgType(message.getType());
        chat.setMsgStatus(message.getStatus());
        chat.setUpdatedAt(message.getCreated_at());
        // Whether to create or update was decided before any field was set.
        if (created) {
            chat.create();
        } else {
            chat.update();
        }
    }

    /**
     * The status goes back to 0 because resends also come through here.
     */
    private void send(final ChatMsgDM message) {
        message.setStatus(0);
        chatService.sendMessage(message, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                // A reply with a server id counts as sent (status 1). A null reply or one without
                // an id marks the message failed (-1), which brings up the resend icon.
                if (chat != null && !TextUtils.isEmpty(chat.getId())) {
                    message.setServer_id(chat.getId());
                    message.setStatus(1);
                } else {
                    message.setStatus(-1);
                }
                // The row is saved first, then looked up again, since its index may have changed
                // while the request ran.
                message.update(true);
                int position = messages.indexOf(message);
                if (position >= 0) {
                    view.notifyItemChanged(position);
                }
            }
        });
    }

    public void sendText(String content) {
        // Null, empty and whitespace-only input sends nothing and leaves the input as it is.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        Chat.Content text = new Chat.Content();
        text.setContent(content);
        send(createMessage(Chat.TYPE_TEXT, text));
        view.clearInput();
    }

    /** 常用语等现成的文字 */
    public void sendQuickText(String content, String from) {
        sendText(content);
    }

    public void sendImages(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            // The compressed file is preferred when the picker made one. The size is built as
            // width X height, for example "1080X1920", but sendImage does not use it.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
            sendImage(path, media.getWidth() + "X" + media.getHeight());
        }
    }

    public void sendCameraImage(String path, String size) {
        sendImage(path, size);
    }

    /** 发图片：先显示本地图片，上传后再发送 */
    public void sendImage(String path, String size) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Image image = new Image();
        image.setLocal_url(path);
        // At first the message holds only the local path, which the adapter shows while the upload
        // runs.
        upload(createMessage(Chat.TYPE_IMAGE, image), path, true);
    }

    public void sendAudio(String path, long duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Audio audio = new Audio();
        audio.setAudio_url(path);
        // The duration is stored in whole seconds with a minimum of 1: 2500 ms gives 2 and 400 ms
        // gives 1.
        audio.setDuration((int) Math.max(1, duration / 1000));
        // Until the upload succeeds the audio URL is the local path; resendMessage relies on this
        // to tell local clips from uploaded http URLs.
        upload(createMessage(Chat.TYPE_AUDIO, audio), path, false);
    }

    /**
     * The upload runs on a new thread and the result is handled on the main thread through
     * handler, so the list and the views are only touched there.
     */
    private void upload(final ChatMsgDM message, final String path, final boolean image) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = ServiceHub.getAppApi().uploadFile(path, "chat");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The index is looked up after the upload, since the list may have changed
                        // in the meantime.
                        int position = messages.indexOf(message);
                        // An empty URL means the upload failed: status -1 is saved, the row and
                        // the view are told, and nothing is sent.
                        if (TextUtils.isEmpty(url)) {
                            message.setStatus(-1);
                            message.update(true);
                            if (position >= 0) {
                                view.notifyItemChanged(position);
                                view.onLoadFailed(position);
                            }
                            return;
                        }
                        // For images the uploaded URL becomes both the big and the preview URL
                        // while local_url is kept; resendMessage treats an empty big URL as not
                        // yet uploaded.
                        if (image) {
                            Image content = message.getImage();
                            content.setBig_url(url);
                            content.setPreview_url(url);
                            message.setContent(JSON.toJSONString(content));
                        } else {
                            Audio content = message.getAudio();
                            content.setAudio_url(url);
                            message.setContent(JSON.toJSONString(content));
                        }
                        // Saved before sending, so a failed send can be retried without uploading
                        // again.
                        message.update(false);
                        if (position >= 0) {
                            view.onMediaLoaded(position);
                        }
                        send(message);
                    }
                });
            }
        }).start();
    }

    /** 重发发送失败的消息 */
    public void resendMessage(int position) {
        // Only own messages are resent. The status goes back to 0, so the row shows progress
        // again.
        ChatMsgDM message = getMessage(position);
        if (message == null || !message.isSelfSend()) {
            return;
        }
        message.setStatus(0);
        view.notifyItemChanged(position);
        // What already succeeded decides what is repeated: images without a big URL and audio
        // whose URL does not start with http are uploaded again, and all other messages are only
        // sent again.
        if (message.isImage() && TextUtils.isEmpty(message.getImage().getBig_url())) {
            upload(message, message.getImage().getLocal_url(), true);
        } else if (message.isAudio() && message.getAudio().getAudio_url() != null
                && !message.getAudio().getAudio_url().startsWith("http")) {
            upload(message, message.getAudio().getAudio_url(), false);
        } else {
            send(message);
        }
    }

    /** 15 猜拳，16 掷骰子；结果在发出时决定 */
    public void sendGame(int action) {
        // The result is drawn from Util.getRandomInt with bounds 1 and 3 for finger or 1 and 6 for
        // dice and sent as part of the content; any other action sends nothing.
        Game game = new Game();
        game.setStatus(0);
        if (action == 15) {
            game.setResult(Util.getRandomInt(1, 3));
            send(createMessage(Chat.TYPE_GAME_FINGER, game));
        } else if (action == 16) {
            game.setResult(Util.getRandomInt(1, 6));
            send(createMessage(Chat.TYPE_GAME_DICE, game));
        }
    }

    // ---------------------------------------------------------------- 输入状态

    /** 自己开始输入（text、audio、image），告诉对方 */
    public void startInputStatus(String type) {
        // Only the first start is reported; further calls do nothing until stopInputStatus clears
        // the flag.
        if (inputting) {
            return;
        }
        inputting = true;
        chatService.reportInput(otherUserId, type, "", new RequestDataCallback<InputReport>());
    }

    public void stopInputStatus(String type) {
        if (!inputting) {
            return;
        }
        inputting = false;
        // The type argument is not used; the report always says stop.
        chatService.reportInput(otherUserId, "stop", "", new RequestDataCallback<InputReport>());
    }

    public void startInput(String type) {
        startInputStatus(type);
    }

    public void endInput(String type) {
        stopInputStatus(type);
    }

    /** 对方正在输入：标题显示“对方正在输入”，10 秒没有新状态就恢复 */
    public void showOtherInputting() {
        // The title shows a placeholder user whose nickname is the typing text. Each call restarts
        // the 10 second timer, so the text stays as long as updates keep coming.
        otherInputting = true;
        User typing = new User();
        typing.setNickname("对方正在输入...");
        view.onUserShown(typing);
        handler.removeCallbacks(hideInputtingRunnable);
        handler.postDelayed(hideInputtingRunnable, 10 * 1000);
    }

    /**
     * Puts the real profile back in the title; while the profile has not loaded, the typing text
     * stays.
     */
    public void hideOtherInputting() {
        if (!otherInputting) {
            return;
        }
        otherInputting = false;
        handler.removeCallbacks(hideInputtingRunnable);
        if (otherUser != null) {
            view.onUserShown(otherUser);
        }
    }

    /**
     * Timer target that showOtherInputting schedules and hideOtherInputting cancels.
     */
    private Runnable hideInputtingRunnable = new Runnable() {
        @Override
        public void run() {
            hideOtherInputting();
        }
    };

    // ---------------------------------------------------------------- 通话

    /** 加载通话能力；isSend 为 true 时列出全部方式 */
    public void requestCallAbilities(final boolean isSend) {
        // Abilities are cached only on success; a server error shows its reason as a toast.
        userController.getAbilities(otherUserId, "chat", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        abilities = result;
                        view.onAbilitiesUpdated(result, isSend);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Returns the first cached button whose type equals type, or null before abilities load or
     * when none matches; getVideoCall asks for "video".
     */
    public DialogButton getDialogButton(String type) {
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

    /** 视频通话的按钮，没有加载通话能力或不能视频时为 null */
    public DialogButton getVideoCall() {
        return getDialogButton("video");
    }

    /** 带提示弹窗的按钮先弹窗；startCall 为 true 时没有弹窗就直接打 */
    public void handleDialogButton(DialogButton button, boolean startCall) {
        if (button == null) {
            return;
        }
        // A tip popup takes priority over starting the call, even when startCall is true.
        if (button.getTip_popup() != null) {
            getRouter().showTipPopup(button.getTip_popup());
        } else if (startCall) {
            startCall(button.getType());
        }
    }

    public void startCall(String type) {
        // Calls need the loaded profile, so until loadData's profile reply arrives only a toast is
        // shown.
        if (otherUser == null) {
            view.showToast("正在加载对方资料，请稍后");
            return;
        }
        getAppController().startCall(otherUser, type, "chat");
    }

    // ---------------------------------------------------------------- 红包

    public void openRedPacket(int position) {
        // Only messages that carry a red packet are passed to the view to open.
        ChatMsgDM message = getMessage(position);
        if (message != null && message.getRedPacket() != null) {
            view.onRedPacketOpened(message.getRedPacket(), position);
        }
    }

    public void receiveRedPacket(RedPacket redPacket, final int position) {
        if (redPacket == null) {
            return;
        }
        // On success the grab result replaces the stored content of the message at position and
        // the packet's client URL is opened. The message is looked up again after the reply and
        // must still be a red packet at that index.
        ServiceHub.getAppApi().grabRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // An error reason is shown even when the rest of the result is used.
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                ChatMsgDM message = getMessage(position);
                if (result.isErrorNone() && message != null && message.isRedPacket()) {
                    message.setContent(JSON.toJSONString(result));
                    message.update(false);
                    view.notifyItemChanged(position);
                    openUrl(result.getClient_url());
                }
            }
        });
    }

    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    // ---------------------------------------------------------------- 对方

    public void changeFollow() {
        if (otherUser == null) {
            return;
        }
        // The request is chosen from the current follow state, and the new state is applied
        // locally only after the server accepts it.
        final boolean follow = !otherUser.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        otherUser.setFollowing(follow);
                        view.showToast(follow ? "关注成功" : "已取消关注");
                        view.onUserUpdated(otherUser);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        };
        if (follow) {
            userController.followUser(otherUserId, callback);
        } else {
            userController.unfollowUser(otherUserId, callback);
        }
    }

    public void changeBlack() {
        if (otherUser == null) {
            return;
        }
        // Same pattern as changeFollow: block or unblock is chosen from the current state and
        // applied locally only on success.
        final boolean black = !otherUser.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        otherUser.setBlacking(black);
                        view.showToast(black ? "已拉黑" : "已移出黑名单");
                        view.onUserUpdated(otherUser);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        };
        if (black) {
            userController.blockUser(otherUserId, callback);
        } else {
            userController.unblockUser(otherUserId, callback);
        }
    }

    public void saveRemark(final String remark) {
        // The remark is stored on the profile only after success and only when the profile has
        // loaded.
        userController.updateSettings(String.valueOf(otherUserId), remark, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        if (otherUser != null) {
                            otherUser.setRemark(remark);
                            view.onUserUpdated(otherUser);
                        }
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- 列表里的点击

    /** 点了第 position 条消息的内容 */
    public void clickMessage(View itemView, int position) {
        // Only forwards the click; the view decides what it does.
        view.onItemClick(itemView, position);
    }

    /** 点了第 position 条消息的头像 */
    public void clickAvatar(int position) {
        // Avatar taps reach the view as onMessagePending with the row position.
        view.onMessagePending(position);
    }
}
