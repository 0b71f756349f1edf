/*
 * Runs the chat screen of one family group: it shows the message list, the input bar with voice,
 * image, game, gift and red-packet actions, member menus, @-mentions and family status banners.
 * ChatDataSource (the presenter) owns the visible chat list, a pending queue and the lock that
 * guards both. This widget calls into it and receives its callbacks through FamilyChatView.
 * Incoming chats go straight into the visible list, or wait in the pending queue while the user is
 * reading older messages. The queue is merged by flushPendingMessages when the list reaches the
 * bottom, when the new-message banner is tapped or before a jump to an @ message. Lifecycle order
 * matters: onCreateContent finds the views and registers for EventBus, onAfterCreate reads the
 * Family parameter and wires the presenter and adapter, addViewAction attaches listeners, and
 * onDestroy undoes all of it.
 */
package app.family.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.adapter.KeyboardMenuAdapter;
import com.braletia.chatinput.voice.VoicePlayer;
import com.braletia.chatinput.voice.VoiceRecordListener;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceHub;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.PromptDialog;
import com.app.listener.ConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.menu.DialogItem;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.thread.ThreadManager;
import com.app.statusbar.StatusBarHelper;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.GiftView;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.UserCategoryDialog;
import com.bravatro.kiwi.mention.MentionSpan;
import com.bravatro.kiwi.mention.MentionSpanHelper;
import com.bravatro.kiwi.mention.MentionSpanWatcher;
import com.bravatro.kiwi.util.ScrollHelper;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.TopMessageView;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.family.R;
import app.family.ranking.MQJYFamilyRankingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MQJYFamilyChatWidget extends BaseWidget implements FamilyChatView {

    /**
     * Built in onAfterCreate on the same presenter that holds the chat lists, so its positions
     * match indexes in presenter.getChats().
     */
    private FamilyChatAdapter adapter;
    private MQJYFamilyRecyclerView recyclerView;
    protected VoicePlayer voiceHelper;
    private GiftView giftView;
    private Family family;
    private ImageLoader imageLoader;
    /**
     * Member picked by showUser; showMemberMenu and memberDialogCallback read it later, so it must
     * be set before a menu is shown.
     */
    private User currentUser;
    private MemberComingView memberComingView;
    private ImageView contributeAvatarView;
    private ImageView chatBackgroundView;
    private TopMessageView topMessageView;
    private UserCategoryDialog memberDialog;
    private FastReplyListView fastReplyListView;

    private TextView atOwnView;
    private ChatDataSource presenter;
    private ChatInput2 chatInput;
    private View titleLayout;
    /**
     * Red-packet row chosen in showRedPacket, kept so the grab callback, which runs later, reports
     * the same row.
     */
    private int selectedPosition;

    private LinearLayout topTagLayout;
    /**at的相关操作处理*/
    private MentionSpanHelper mentionSpanHelper;

    /**
     * One listener serves every clickable view and branches on view id, so each id wired in
     * addViewAction needs a branch here.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                exitWidget();
            } else if (v.getId() == R.id.tv_top_right) {
                presenter.getAppController().openFamilyDetail(String.valueOf(presenter.getFamilyId()));
            } else if (v.getId() == R.id.iv_top_right_contribute_avatar) {
                // The presenter keeps the family id as a string, so it must parse as an int here,
                // or parseInt throws NumberFormatException.
                showRankingDialog(Integer.parseInt(presenter.getFamilyId()));
            } else if (v.getId() == R.id.tv_sign) {
                presenter.signIn();
            } else if (v.getId() == R.id.tv_at_own) {
                // Pending chats are merged first, so the @ position returned by the presenter
                // points into the full visible list.
                flushPendingMessages();
                if (recyclerView != null) {
                    // The 300 ms delay lets the insert notification lay out before the jump; the
                    // target row is scrolled to the top edge (offset 0).
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) {
                                return;
                            }
                            int position = presenter.getAtMePosition();
                            if (position >= 0) {
                                layoutManager.scrollToPositionWithOffset(position, 0);
                            }
                            // Hides the @ banner and resets the stored @ count once the user has
                            // been taken to the message.
                            clearInput();
                        }
                    }, 300);
                }

            } else if (v.getId() == R.id.fl_examine_count) {
                if (presenter.getFamily() != null) {
                    presenter.getAppController().openUrl(presenter.getFamily().getAuth_click_url());
                }
            } else if (v.getId() == R.id.atv_new_message) {
                // Hiding the banner, merging the queued chats and scrolling down together bring
                // the user to the newest message.
                setVisibility(R.id.atv_new_message, View.GONE);
                flushPendingMessages();
                delayScrollToBottom();
            } else if (v.getId() == R.id.tv_apply_join) {
                presenter.applyJoin();
            }
        }
    };
    private ChatScrollLayoutManager layoutManager;

    /**聊天室礼物操作**/
    GiftView.OnGiftSendListener giftCallback = new GiftView.OnGiftSendListener() {
        @Override
        public void onSendGift(Gift gift) {
            if (giftView == null || presenter == null) {
                return;
            }
            setVisibility(giftView, View.GONE);
            ScrollHelper.sendGift(gift, presenter.getFamilyId(),
                    "familychat",
                    gift.getReceiver_id(),
                    giftView.getOptionType()
            );
        }
    };

    /**聊天室成员菜单操作**/
    private UserCategoryDialog.OnCategoryClickListener memberDialogCallback = new UserCategoryDialog.OnCategoryClickListener() {
        @Override
        public void onCategorySelected(int which, DialogItem item) {
            if (currentUser == null) {
                return;
            }
            if (TextUtils.equals(item.getTitle(), getString(R.string.send_gift))) {
                if (giftView == null) {
                    return;
                }
                giftView.setOptionType("familychat_personal");
                giftView.setAll(false);
                giftView.setUserId(currentUser.getId());
                giftView.setNickName(currentUser.getNickname());
                giftView.refreshData();
                giftView.show();
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.find_data))) {
                presenter.getAppController().openUserDetail(currentUser.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.private_message))) {
                UserForm newItem = new UserForm();
                newItem.setUserid(currentUser.getId());
                newItem.setAvatar_url(currentUser.getAvatar_url());
                ServiceHub.getChatService().openPrivateChat(newItem);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.forbidden))) {
                presenter.forbidUser(currentUser.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbidUser(currentUser.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.at))) {
                presenter.mentionUser(currentUser);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.add_manger))) {
                // Elder rights are granted with 1 and revoked with 0.
                presenter.setElder(currentUser.getId(), 1);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.permit_manger))) {
                presenter.setElder(currentUser.getId(), 0);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_kickout))) {
                // Kicking asks for confirmation first; the member is removed only from the confirm
                // callback.
                PromptDialog dialog = new PromptDialog(getActivity(), "您确定将" + currentUser.getNickname() + "踢出家族吗？", true);

                dialog.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void confirm(Dialog dialog) {
                        presenter.kickOut(currentUser.getId());
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Button listener of the disband dialog; confirming leaves the chat for the home screen.
     */
    private ConfirmDialog.OnButtonListener familyDialogCallback = new ConfirmDialog.OnButtonListener() {
        @Override
        public void onCancel(String content) {

        }

        @Override
        public void onConfirm(String middle, String right) {
            presenter.getAppController().openHome("");
        }
    };
    /**顶部消息**/
    private TopMessageView.OnTopMessageClickListener topMessageCallback = new TopMessageView.OnTopMessageClickListener() {
        @Override
        public void onTopMessageClick(View v, Chat chat) {
            showUser(chat.getSender());
        }
    };
    /**
     * A height change happens when the keyboard or a panel opens or closes, so the list is
     * scrolled to keep the newest message in view.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 高度发生变化，移动到最后一条消息
            int currentHeight = bottom - top;
            int oldHeight = oldBottom - oldTop;
            if (currentHeight != oldHeight) {
                delayScrollToBottom();
            }
        }
    };

    // 面板收起后是否弹出批量送礼
    private boolean pendingBatchGift = false;

    /**
     * Dispatches the "more" panel entries by tag string; the tags must match those in
     * presenter.getMenuItems().
     */
    private KeyboardMenuAdapter.OnMenuItemClickListener inputPanelListener = new KeyboardMenuAdapter.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(String tag) {
            if (TextUtils.equals(tag, "image")) {
                // The last argument, 15, is the request code that onActivityResult checks to send
                // the chosen images.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(tag, "camera")) {
                openCamera();
            } else if (TextUtils.equals("guessing_game", tag)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", tag)) {
                sendDiceGame();
            } else if (TextUtils.equals("send_redpacket", tag)) {
                ServiceHub.getChatService().openRedPacket(new RedPacket("send_redpacket", "family", presenter.getFamilyId()));
            } else if (TextUtils.equals("gift", tag)) {
                if (chatInput == null) {
                    return;
                }
                // Input is locked before the gift view appears; if a panel is open it is closed
                // first and the gift view waits for onPanelHidden.
                chatInput.lockInput();
                if (!chatInput.isPanelShowing()) {
                    startBatchGift();
                } else {
                    pendingBatchGift = true;
                    chatInput.hideSoftInput();
                }
            }
        }
    };
    /**
     * Voice recording callbacks; a finished recording is sent at once through the presenter with
     * its file path and length.
     */
    protected VoiceRecordListener voiceListener = new VoiceRecordListener() {
        @Override
        public void onRecordFinish(String recordPath, long totalTime) {
            MLog.i("chatdev", "录音完成");
            presenter.sendVoice(recordPath, totalTime);
        }

        @Override
        public void onRecordError(String tip) {
            MLog.i("chatdev", "录音出错啦!");
            showToast(R.string.record_error);
        }

        @Override
        public boolean shouldRequestPermission() {
            // Recording may ask for permission only when the call dialog manager reports no busy
            // call.
            if (!CallDialogManager.getInstance().checkBusy()) {
                return true;
            }
            return false;
        }

        @Override
        public void onPermissionTip(String tip) {
            showToast(tip);
        }

        @Override
        public void onRecordIdle() {
        }

        // Returns false when RECORD_AUDIO is already granted and true after starting a request, so
        // true means recording must wait.
        @Override
        public boolean checkRecordPermission() {
            if (PermissionManager2.getInstance().hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                return false;
            } else {
                //申请录音权限
                PermissionManager2.getInstance().requestRecordAudio(null, true);
                return true;
            }
        }

        @Override
        public void onRecordStart() {
            // Pauses any voice message playing so it is not recorded together with the new one.
            if (voiceHelper != null) {
                voiceHelper.pause();
            }
        }

        @Override
        public void onRecordPause() {
        }

        @Override
        public void onRecordEnd() {
            MLog.i("chatdev", "录音时间太短了。。。");
        }

        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordWarning() {
        }
    };

    /**
     * Bridges the ChatInput2 bar to the presenter: sending text, keyboard and panel changes, and
     * setting up mentions.
     */
    protected ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onCommonWordsClick() {
            presenter.getAppController().openCommonWords();
        }

        @Override
        public void onSendMessage(int type, String content) {
            // A fast second tap is dropped so one message is not sent twice.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            if (chatInput == null) {
                return;
            }
            EditText editText = chatInput.getEtContent();
            Editable editable = editText.getText();
            int textLength = editText.length();
            // 通过EditText拿到Span，如果拿不到说明这段文字没有设置span或span已被删除
            MentionSpan[] at_spans = editable.getSpans(0, textLength, MentionSpan.class);
            if (at_spans != null && at_spans.length > 0) {
                StringBuilder at_uid_list = new StringBuilder();
                // Ids are joined with commas and no comma after the last, e.g. spans for users 12
                // and 34 give "12,34".
                for (int j = 0; j < at_spans.length; j++) {
                    if (j == at_spans.length - 1) {
                        at_uid_list.append(at_spans[j].getUserId());
                    } else {
                        at_uid_list.append(at_spans[j].getUserId());
                        at_uid_list.append(",");
                    }
                }
                presenter.sendMessage(content, type, at_uid_list.toString());
            } else {
                presenter.sendMessage(content, type);
            }
        }

        @Override
        public void onKeyboardShown() {
            // 键盘弹出
            MLog.i("chatdev", "FamilyChatWidget showSoftInput");
            delayScrollToBottom();
        }

        @Override
        public void onPanelShown(View panelView) {
            MLog.i("chatdev", "FamilyChatWidget showPanelView");
            delayScrollToBottom();
        }

        @Override
        public void onInputReady() {
            /** 解决at相关的**/
            if (chatInput == null || mentionSpanHelper != null) {
                return;
            }
            // The EditText layout must exist before the helper can attach, so setup waits for a
            // later call if it does not.
            if (chatInput.getEtContent() == null || chatInput.getEtContent().getLayout() == null) {
                return;
            }
            mentionSpanHelper = new MentionSpanHelper();
            mentionSpanHelper.setSpanWatcher(new MentionSpanWatcher());
            try {
                mentionSpanHelper.attach(chatInput.getEtContent());
            } catch (Exception e) {
                // A failed attach leaves the helper null, so the next onInputReady retries and
                // mentions stay off until then.
                MLog.d("family_chat", e.getMessage());
                mentionSpanHelper = null;
            }
        }

        @Override
        public void onTextChanged2(CharSequence text) {
            // Times are in whole seconds; lastSendTime moves forward only when at least 5 seconds
            // have passed since its last value.
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime - lastSendTime >= 5) {
                lastSendTime = System.currentTimeMillis() / 1000;
            }
        }

        @Override
        public void onPanelHidden() {
            if (pendingBatchGift) {
                pendingBatchGift = false;
                startBatchGift();
            }
            // 移动到底部
            delayScrollToBottom();
        }
    };
    /**
     * Epoch time in seconds, updated from onTextChanged2.
     */
    private long lastSendTime;

    // 最多保留消息数
    private int maxMessageCount = 1000;
    /** 保留最近1000条**/
    private int keepMessageCount = 1000;
    /**
     * Guards flushing on reaching the bottom: cleared when a flush starts, set again when a layout
     * finishes or scrolling stops, so each trip to the bottom flushes at most once.
     */
    private boolean autoScroll = true;
    private int defaultIndex = -1;

    /**
     * When the list reaches the bottom and chats are waiting, they are merged on the next UI pass.
     */
    private MQJYFamilyRecyclerView.OnReachBottomListener recyclerEventListener = new MQJYFamilyRecyclerView.OnReachBottomListener() {
        @Override
        public void onReachBottom(boolean reachBottom) {
            if (reachBottom) {
                if (presenter != null && presenter.getPendingChats() != null && presenter.getPendingChats().size() > 0) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (autoScroll) {
                                autoScroll = false;
                                flushPendingMessages();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * After each layout pass, auto flushing is enabled again and the presenter is told to follow
     * the latest messages.
     */
    private ChatScrollLayoutManager.OnLayoutCompletedListener layoutScrollListener = new ChatScrollLayoutManager.OnLayoutCompletedListener() {
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            autoScroll = true;
            if (presenter != null) {
                presenter.setFollowLatest(true);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollStateListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // Once scrolling stops, auto flushing is enabled again and the new-message banner
                // is hidden if the list is at the bottom.
                case RecyclerView.SCROLL_STATE_IDLE:
                    autoScroll = true;
                    MLog.d("chatdev", "isScrollBottom:" + isScrollAtBottom());
                    if (isScrollAtBottom()) {
                        setVisibility(R.id.atv_new_message, View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MQJYFamilyChatWidget(Context context) {
        super(context);
    }

    public MQJYFamilyChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYFamilyChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        /**注册EventBus**/
        loadLayout(R.layout.family_chat_widget_mqjy);
        EventBus.getDefault().register(this);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (MQJYFamilyRecyclerView) findViewById(R.id.recyclerview);
        contributeAvatarView = (ImageView) findViewById(R.id.iv_top_right_contribute_avatar);
        recyclerView.setIEventListener(recyclerEventListener);
        layoutManager = new ChatScrollLayoutManager(getContext());
        layoutManager.setOnLayoutCompletedListener(layoutScrollListener);
        recyclerView.setLayoutManager(layoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        topMessageView = (TopMessageView) findViewById(R.id.tmv_message_top_view);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        imageLoader = new ImageLoader();
        fastReplyListView = (FastReplyListView) findViewById(R.id.fast_reply_list_view);
        chatBackgroundView = (ImageView) findViewById(R.id.iv_chat_bg);
        atOwnView = (TextView) findViewById(R.id.tv_at_own);
        titleLayout = findViewById(R.id.layout_title);
        topTagLayout = (LinearLayout) findViewById(R.id.ll_top_tag);
        StatusBarHelper.getInstance().applyTitleBar(mActivity, titleLayout);
        ScreenUtils.keepBright(getActivity());
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        try {
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        if (chatBackgroundView != null && !TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    onBitmapLoaded((Bitmap) obj);
                }

                public void onBitmapLoaded(Bitmap imageBitmap) {
                    if (imageBitmap != null) {
                        // Blurred with radius 2 before being shown; if the blur returns null the
                        // background is left unchanged.
                        Bitmap blur = imageLoader.blurBitmap(getContext(), imageBitmap, 2);
                        if (blur != null) {
                            chatBackgroundView.setImageBitmap(blur);
                        }
                    }
                }
            });
        }

        // The presenter is started before the adapter is made, so the adapter is created on an
        // initialised presenter.
        presenter.init(String.valueOf(family.getId()), family.getRedPacketId());
        giftView.init(RuntimeData.getInstance().getContext(), -1, "familychat", false);
        adapter = new FamilyChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // 初始化所有聊天输入框控件
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        chatInput.setMorePanelItems(presenter.getMenuItems(), inputPanelListener);
        chatInput.setHaveSwitchButton(true);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        if (topMessageView != null) {
            topMessageView.setCallback(topMessageCallback);
        }
    }

    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {
        if (redPacket == null) {
            return;
        }
        if (redPacket.getStatus() == 4) {
            return;
        }

        if (redPacket.isFromFamily()) {
            presenter.updateRedPacket(redPacket);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer eventType) {

        if (eventType == 19) {
            setVisibility(R.id.tv_sign, View.GONE);
        } else if (eventType == 10) {

        } else if (eventType == 41) {
            setVisibility(R.id.rl_apply_join, View.GONE);
        }
    }


    // 刷新快捷回复列表
    private void refreshFastReplyList() {
        if (fastReplyListView != null) {
            // 刷新快捷回复列表
            fastReplyListView.post(new Runnable() {
                @Override
                public void run() {
                    if (fastReplyListView != null) {
                        fastReplyListView.refresh();
                    }
                }
            });
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputCallback);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_top_right, clickListener);
        setViewOnClick(R.id.iv_top_right_contribute_avatar, clickListener);
        setViewOnClick(atOwnView, clickListener);
        setViewOnClick(R.id.tv_sign, clickListener);
        setViewOnClick(R.id.fl_examine_count, clickListener);
        setViewOnClick(R.id.tv_apply_join, clickListener);
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        recyclerView.addOnScrollListener(scrollStateListener);
        setViewOnClick(R.id.atv_new_message, clickListener);
    }

    private MQJYFamilyRankingDialog rankingDialog;
    /**
     * Only one ranking dialog is created; later calls reuse it with the new family id.
     */
    private void showRankingDialog(int familyId) {
        if (rankingDialog == null) {
            rankingDialog = new MQJYFamilyRankingDialog(getActivity());
        }
        rankingDialog.setFamilyId(familyId);
        rankingDialog.show();

    }

    // 聊天室点击用户
    @Override
    public void showUser(User user) {
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        currentUser = user;
        if (currentUser == null) {
            return;
        }
        if (currentUser.getId() == presenter.getCurrentUser().getId()) {
            presenter.getAppController().openUserDetail(user.getId());
            return;
        }
        presenter.getUserInfo(currentUser.getId());
    }

    @Override
    public void showMemberMenu(User user) {
        List<DialogItem> items = new ArrayList<>();
        if (presenter.getFamily() == null) {
            return;
        }
        if (presenter.getFamily().isPatriarch()) {
            if (user.isElder()) {
                items.add(new DialogItem(getString(R.string.permit_manger)));
            } else {
                items.add(new DialogItem(getString(R.string.add_manger)));
            }
        }
        items.add(new DialogItem(getString(R.string.send_gift)));
        items.add(new DialogItem(getString(R.string.find_data)));
        if ((currentUser != null) && !presenter.isSelf(currentUser.getId())) {
            items.add(new DialogItem(getString(R.string.private_message)));
        }
        MLog.d("snn", " 权限为：" + presenter.getFamily().getRole());
        Family family = presenter.getFamily();
        if (family.isPatriarch() || (family.isElder() && !user.isPatriarch())) {
            if (user.isForbidden()) {
                items.add(new DialogItem(getString(R.string.cancel_forbidden)));
            } else {
                items.add(new DialogItem(getString(R.string.forbidden)));
            }
            items.add(new DialogItem(getString(R.string.family_kickout)));
        }
        if ((currentUser != null) && !presenter.isSelf(currentUser.getId())) {
            items.add(new DialogItem(getString(R.string.at)));
        }
        items.add(new DialogItem(getString(R.string.cancel)));
        currentUser.setAge(user.getAge());
        currentUser.setSex(user.getSex());
        //add实人信息
        currentUser.setReal_person_status(user.getReal_person_status());
        currentUser.setNoble_icon_url(user.getNoble_icon_url());
        currentUser.setNoble(user.isNoble());
        currentUser.setNoble_frame_url(user.getNoble_frame_url());
        // The items are built before this check, but no second dialog opens while one is still
        // showing.
        if (memberDialog != null && memberDialog.isShowing()) {
            return;
        }
        memberDialog = new UserCategoryDialog(getContext(), items, currentUser);
        memberDialog.setCategoryListener(memberDialogCallback);
        memberDialog.show();
    }

    @Override
    public void showMemberGroup(MemberGroup memberGroup) {

        if (memberGroup.isEnter()) {
            if (memberComingView == null) {
                return;
            }

            // Entry banners are skipped when the presenter says they are hidden.
            if (presenter.isMemberComingHidden()) {
                return;
            }

            memberComingView.setVisibility(View.VISIBLE);
            memberComingView.setData(memberGroup);
        } else if (memberGroup.isAuthRemind()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            family.setAuth_num_text(memberGroup.getContent());
            family.setAuth_click_url(memberGroup.getClick_url());
            updateAuthCount(family);
        } else if (memberGroup.isKick()) {
            showKickedToast(memberGroup.getContent());
        } else if (memberGroup.isDisband()) {
            // 家族解散
            showDisbandDialog(memberGroup.getContent());
        } else if (memberGroup.isUpdateName()) {
            setText(R.id.txt_top_center, memberGroup.getContent());
        } else if (memberGroup.isUpdateRankAvatar()) {
            imageLoader.displayImage(memberGroup.getFile_url(), contributeAvatarView, R.mipmap.icon_fortune_default_content_mqjy);
        } else if (memberGroup.isSetElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }

            // Setting elder sets role 2 on the family and cancelling sets role 3; this role drives
            // the menus in showMemberMenu.
            family.setRole(2);
        } else if (memberGroup.isCancelElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }

            family.setRole(3);
        }
    }

    // 聊天室添加at
    @Override
    public void showUserDetail(User user) {
        if(null == chatInput){
            return;
        }
        if(null == mentionSpanHelper){
            return;
        }

        GroupAbilitie abilitie = presenter.getAbility("mention");
        if (abilitie == null) {
            return;
        }

        if (abilitie.isIs_available()) {
            int mentitionUserId = 0;
            String mentitionUserNick = "";
            if (user == null || TextUtils.isEmpty(user.getNickname())) {
                return;
            } else {
                mentitionUserId = user.getId();
                mentitionUserNick = user.getNickname();
                EditText etContent = chatInput.getEtContent();
                Editable editable = etContent.getText(); // 获取EditText的文字
                int start = 0;
                int end = etContent.length();
                // 通过EditText拿到Span，如果拿不到说明这段文字没有设置span或span已被删除
                MentionSpan[] at_spans = editable.getSpans(start, end, MentionSpan.class);
                // 判断@用户是否存在，@不可以重复
                for (MentionSpan at_span : at_spans) {
                    if (TextUtils.equals(at_span.getUserId(), String.valueOf(user.getId()))) {
                        return;
                    }
                }
                chatInput.focusInput();
                // Default span color, used when the presenter has no family; when it does, the
                // family's mention color is used.
                String mColor = "#1AD7FF";
                Family family = presenter.getFamily();
                if (family != null) {
                    mColor = family.getMention_color();
                }
                if(null == mentionSpanHelper){
                    return;
                }
                MentionSpan at_span = new MentionSpan(String.valueOf(mentitionUserId), mentitionUserNick,mColor);
                Spannable spannable = mentionSpanHelper.buildSpannable(at_span);
                // 利用append在文末添加字符串
                chatInput.getEtContent().getText().append(spannable).append(" ");
            }

        } else {
            ServiceHub.getChatService().openRecharge(abilitie.getRecharge());
        }
    }

    // 查看@我的聊天
    @Override
    public void refreshList() {
        if (atOwnView != null) {
            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView, View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void showFamily(Family family) {
        if (TextUtils.isEmpty(this.family.getAvatar_url()) && !TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    onBitmapLoaded((Bitmap) obj);
                }

                public void onBitmapLoaded(Bitmap imageBitmap) {
                    if (imageBitmap != null) {
                        Bitmap blur = imageLoader.blurBitmap(getContext(), imageBitmap, 2);
                        if (blur != null) {
                            chatBackgroundView.setImageBitmap(blur);
                        }
                    }
                }
            });
        }

        // The sign-in button shows only when the family is not yet signed in today.
        setVisibility(R.id.tv_sign, family.isSign_in() ? false : true);
        setText(R.id.txt_top_center, family.getName());
        if (!TextUtils.isEmpty(family.getContribute_avatar_url())) {
            imageLoader.displayImage(family.getContribute_avatar_url(), contributeAvatarView, R.mipmap.icon_fortune_default_content_mqjy);
        }
        if (giftView != null) {
            giftView.setOptionId(String.valueOf(family.getId()));
        }
        if (chatInput != null) {
            chatInput.setHintTexts("", family.getTop_price_text());
        }

        updateAuthCount(family);
        // 检测成员信息状态；是否加入家族，是否解散，是否被踢出。
        if (family.isKickOut() || family.isAlreadyJoinFamily() || family.isExit() || family.isAuth() || family.isAlreadyIgnore()) {
            // 审核中，被踢了
            presenter.stopChat();
            showKickedToast(family.getStatus_text());
        } else if (family.isFamilyDissolution()) {
            presenter.stopChat();
            showDisbandDialog(family.getStatus_text());
        }
        List<String> topTags = family.getChat_top_tags();
        if (topTags != null && topTags.size() > 0) {
            // Tags are rebuilt from scratch: each one is 16dp high, and each tag after the first
            // gets a 5dp left margin.
            topTagLayout.removeAllViews();
            for (int i = 0; i < topTags.size(); i ++) {
                String url = topTags.get(i);
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        DisplayHelper.dp2px(16));
                if (i != 0) {
                    layoutParams.leftMargin = DisplayHelper.dp2px(5);
                }
                imageView.setLayoutParams(layoutParams);
                imageLoader.displayImage(url, imageView);
                topTagLayout.addView(imageView);
            }
        }

        // The apply-to-join bar shows only when there is tip text, and that text becomes its
        // title.
        if (TextUtils.isEmpty(family.getAuth_tip_text())) {
            setVisibility(R.id.rl_apply_join, View.GONE);
        } else {
            setText(R.id.tv_apply_join_title, family.getAuth_tip_text());
            setVisibility(R.id.rl_apply_join, View.VISIBLE);
        }
    }

    @Override
    public void onSignedIn(Family family) {
        setVisibility(R.id.tv_sign, View.GONE);
    }

    /**
     * A dialog with one "got it" button; confirming sends the user home through
     * familyDialogCallback.
     */
    private void showDisbandDialog(String tips) {
        new ConfirmDialog(getContext(), familyDialogCallback, tips,
                getString(R.string.got_it), "").show();
    }

    private void showKickedToast(final String tips) {
        // The toast is delayed 300 ms while the widget leaves at once, so the message is shown
        // after the exit begins.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(tips);
            }
        }, 300);
        exitWidget();
    }

    public void exitWidget() {
        // The presenter leaves the chat before the widget closes.
        presenter.leaveChat();
        finish();
    }

    // 显示审核人数
    private void updateAuthCount(Family family) {
        if (!TextUtils.isEmpty(family.getAuth_num_text())) {
            setVisibility(R.id.fl_examine_count, View.VISIBLE);
            setText(R.id.tv_examine_count, family.getAuth_num_text());
        } else {
            setVisibility(R.id.fl_examine_count, View.GONE);
        }
    }

    @Override
    public void clearInput() {
        // If the @ banner is already hidden, nothing more is done, so the presenter's @ state is
        // cleared only while the banner shows.
        if (atOwnView != null) {
            if (atOwnView.getVisibility() == View.GONE) {
                return;
            }
            setVisibility(atOwnView, View.GONE);
        }
        presenter.clearAtMessages();
        presenter.getAtMessages().clear();
        ChatListDM chatListDM = presenter.getChatListDM();
        if (chatListDM == null) {
            return;
        }

        // A stored @ count above zero is reset, and the family id is written back before the extra
        // info is saved to the database.
        if (chatListDM.getExtInfo().getAtCount() > 0) {
            chatListDM.resetAtCount(0);
            chatListDM.getExtInfo().setFamily_id(Integer.parseInt(presenter.getFamilyId()));
            chatListDM.extInfoToJsonString();
            chatListDM.update();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadHistory();
    }

    /**
     * On the main thread the notification is sent at once; otherwise it is posted to the
     * RecyclerView's thread. Callers must already have inserted the items at positionStart.
     */
    @Override
    public void onItemsChanged(final int positionStart, final int itemCount) {
        if ((adapter != null) && (recyclerView != null)) {
            // On the main thread the notification runs now, so callers can rely on it having
            // happened.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                adapter.notifyItemRangeInserted(positionStart, itemCount);
                return;
            }
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemRangeInserted(positionStart,itemCount);
                }
            });
        }

    }

    @Override
    public void setListState(boolean refresh, final boolean scrollBottom) {
        MLog.i("chatdev", "ChatBaseWidget dataChanged");
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (scrollBottom) {

                        MLog.i("chatdev", "ChatBaseWidget dataChanged 滚动到底部");
                        scrollToBottom();
                    }
                }
            });
        }
    }

    @Override
    public void setRefreshing(final boolean refresh) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    if(isScrollAtBottom()){
                        MLog.i("chatdev", "ChatBaseWidget dataChanged 滚动到底部 2");
                        scrollToBottom();
                    }
                }
            });
        }
    }

    @Override
    public void onItemRemoved(final int position) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    @Override
    public void addChat(Chat chat) {
        if (chat.getTop() != 1) {
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
        updateInputForChat(chat);
    }

    @Override
    public void removeChat(Chat chat) {
        updateInputForChat(chat);

        if (chatInput == null) {
            return;
        }
        if (chat.getTop() ==  1) {
            chatInput.setContent("");
        }
        chatInput.getEtContent().setText("");
    }

    @Override
    public void loadMore() {
        if (chatInput != null) {
            chatInput.getEtContent().setText("");
        }
    }

    private void updateInputForChat(Chat chat) {
        // Only non-text chats change the switch; text chats leave it alone.
        if (chatInput != null && chat != null) {
            if (!chat.isText()) {
                chatInput.setSwitchChecked(false);
            }
        }
    }

    @Override
    public void showChatDetail(Chat chat) {
        if (this.topMessageView == null) {
            return;
        }
        this.topMessageView.setData(chat);
    }

    @Override
    public void showPopupMenu(int position, View view) {
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewImage(position);
        } else if (chat.isRedPacket()) {
            openRedPacket(position);
        }
    }

    private void openRedPacket(int position) {
        // Status 2 or 3 on someone else's packet opens it with the sender's profile and this
        // family as the scene. Status 0 asks the presenter to check it. Any other status opens the
        // detail page.
        Chat chat = presenter.getChat(position);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) {
            return;
        }
        User sender = chat.getSender();
        if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3) && !chat.isSelfSend()) {
            redPacket.setAction("user");
            redPacket.setScene("family");
            redPacket.setScene_id(presenter.getFamilyId());
            redPacket.setNickname(sender.getNickname());
            redPacket.setNoble_frame_url(sender.getNoble_frame_url());
            redPacket.setNoble_icon_url(sender.getNoble_icon_url());
            redPacket.setFortune_level_info(sender.getFortune_level_info());
            redPacket.setCharm_level_info(sender.getCharm_level_info());
            redPacket.setLive_level_info(sender.getLive_level_info());
            redPacket.setReal_person_status(sender.getReal_person_status());
            redPacket.setAvatar_url(sender.getAvatar_url());
            redPacket.setSex(sender.getSex());
            ServiceHub.getChatService().openRedPacket(redPacket);
        } else if (redPacket.getStatus() == 0) {
            presenter.checkRedPacket(position);
        } else {
            presenter.openRedPacketDetail(redPacket.getClient_url());
        }
    }

    public boolean isScrollAtBottom() {
        // True when there is no list, when the last visible row is in the last four, or when the
        // list cannot scroll further down. For example, with 100 chats a last visible row of 96 or
        // higher counts as the bottom.
        if(recyclerView == null){
            return true;
        }
        if(layoutManager != null && layoutManager.findLastVisibleItemPosition() >= presenter.getChats().size()-4){
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }


    @Override
    public void scrollToBottom() {
        if (null == presenter || recyclerView == null) {
            return;
        }
        final int count = presenter.getChats().size() - 1;

        if (count - 1 > 0) {
            recyclerView.scrollToPosition(count - 1);
        }
        if (count>= 0) {
            recyclerView.smoothScrollToPosition(count);
        }
    }

    @Override
    public void dismissMenuPopup() {
        if (adapter != null) {
            adapter.dismissPopup();
        }
    }

    private void previewImage(int position) {
        // The keyboard is hidden before the preview opens over it.
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        List<LocalMedia> imgs = new ArrayList<>();
        int p = 0;
        // Collects every image chat in list order and works out the index of the tapped one. For
        // example, with images at rows 1, 3 and 4, tapping row 3 opens the preview at index 1.
        // Chats are matched by reference, not by content.
        for (int i = 0; i < presenter.getChats().size(); i++) {
            Chat chat = presenter.getChat(i);
            if (chat != null && chat.isImage()) {
                if (chat == presenter.getChat(position)) {
                    p = imgs.size();
                }
                LocalMedia image = new LocalMedia();
                image.Cg5("image/jpeg");
                image.eB0(chat.getImage().getBig_url());
                imgs.add(image);
            }
        }
        PictureSelectUtil.preview(p, imgs);
    }


    protected void sendGuessingGame() {
        // A fast second tap is dropped, so only one game message is sent.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame("game/finger");
    }

    private void sendDiceGame() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame("game/dice");
    }

    protected void openCamera() {
        // The camera does not open while the call manager reports a busy call.
        if (CallDialogManager.getInstance().checkBusy()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            if (result != null && result.size() > 0) {
                presenter.sendImages(result);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList == null || selectList.size() <= 0) {
                return;
            }
            LocalMedia localMedia = selectList.get(0);
            // 图片的大小
            String imgSize = localMedia.hd12() + "X" + localMedia.cZ13();
            presenter.sendImage(localMedia.eB0(), imgSize);
        } else if (requestCode == 28) {
            String resultStr = data.getStringExtra("str");
            if (TextUtils.isEmpty(resultStr)) {
                return;
            }
            presenter.sendMessage(resultStr, 0);
        }
    }

    protected void delayScrollToBottom() {
        // Runs 100 ms later on the calling thread's Handler, so layout can settle first. It does
        // nothing if the list already cannot scroll further down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MLog.i("chatdev", "ChatBaseWidget delayScroll 滚动到底部");
                if (recyclerView != null) {
                    if(!recyclerView.canScrollVertically(1)){
                        return;
                    }
                }
                scrollToBottom();
            }
        }, 100);
    }

    public void startBatchGift() {
        // Opens the gift panel in batch mode; user id -1 means no single receiver is chosen yet.
        if (giftView != null) {
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.setLeftBottomTip("选择送礼物对象" + " >");
            giftView.refreshData();
            giftView.show();
        }
    }

    @Override
    public void showRedPacket(RedPacket redPacket, int position) {
        selectedPosition = position;
        Chat chat = presenter.getChat(selectedPosition);
        if (chat != null && chat.getSender() != null) {
            // The visitor flag is set only when the chat and its sender exist.
            redPacket.setIs_visitor(presenter.getFamily().isTourist());
        }
        redPacket.setScene("family");
        redPacket.setScene_id(presenter.getFamilyId());
        if (redPacket.getStatus() == 0) {
            new RedPacketDialog(getContext(), redPacket).setResultCallback(new RedPacketDialog.RedPacketResultCallback() {
                @Override
                public void onResult(RedPacket packet) {
                    // 抢红包
                    if (presenter != null) {
                        presenter.grabRedPacket(packet, selectedPosition);
                    }
                }
            }).show();
        } else if (redPacket.getStatus() == 2 || redPacket.getStatus() == 3) {
            if (chat == null || chat.isSelfSend()) {
                // 自己的
                presenter.openRedPacketDetail(redPacket.getClient_url());
            } else {
                ServiceHub.getChatService().openRedPacket(redPacket);
            }
        } else {
            presenter.openRedPacketDetail(redPacket.getClient_url());
        }
    }

    @Override
    public void saveChatMessage(ChatMsgDM msgDM) {
        // Adds the message to the fast-reply list shown above the input.
        if (fastReplyListView != null) {
            fastReplyListView.addMessage(msgDM);
        }
    }

    @Override
    public void showNewMessageNotice() {
        // Runs on the main thread because it changes a view; the banner shows only when the user
        // is not at the bottom.
        ThreadManager.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!isScrollAtBottom()) {
                    setVisibility(R.id.atv_new_message, View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showFamilyDetail(Family family) {
        if (family.getStatus() == 1) {
            return;
        }
        if (this.family.isTourist()) {
            ChatListDM.deleteByUserId(4);
        } else {
            ChatListDM.deleteByUserId(3);
        }
        EventBus.getDefault().post(24);
        ThreadManager.getInstance().mainThread().executeDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void resetList() {

        setVisibility(R.id.rl_apply_join, View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        if (memberComingView != null) {
            memberComingView.pause();
        }

        if (topMessageView != null) {
            topMessageView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
        presenter.refreshFamily();
        refreshFastReplyList();
        if (topMessageView != null) {
            topMessageView.resume();
        }

        if (null != chatInput) {
            chatInput.resetVoiceButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (memberComingView != null) {
            memberComingView.release();
        }

        if(topMessageView != null){
            topMessageView.release();
        }

        ServiceHub.getChatService().releaseChatRoom();
        if (giftView != null) {
            giftView.release();
        }

        if (voiceHelper != null) {
            voiceHelper.release();
        }

        if (chatInput != null) {
            chatInput.release();
        }
        // The field is cleared after release, so callbacks that check chatInput for null stop
        // using it.
        this.chatInput = null;
        removeAllViews();
        if (presenter != null) {
            presenter.release();
        }
        if (adapter != null) {
            adapter.release();
        }

        if(voiceHelper != null){
            voiceHelper.release();
        }

        if(mentionSpanHelper != null){
            mentionSpanHelper.release();
        }
    }

    @Override
    public void addChatList(final List<Chat> chatList) {
        if (null == recyclerView
                || presenter == null) {
            return;
        }
        if(!isScrollAtBottom() && recyclerView.isTouchActive()){
            presenter.getLock().lock();
            // The oldest queued chats are dropped and recycled before the new ones join. For
            // example, 1005 queued chats with a cap of 1000 remove the first 5. The check runs
            // before adding, so the queue can go over the cap afterwards.
            int removeSize = presenter.getPendingChats().size() - keepMessageCount;
            for(int i=0;i<removeSize; i++){
                presenter.recycleChat((Chat) presenter.getPendingChats().remove(0));
            }

            presenter.getPendingChats().addAll(chatList);
            presenter.onChatsAdded();
            presenter.getLock().unlock();
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                MLog.i("chatdev", "FamilyChatWidget addWsMessage presenter:" + presenter);
                if (null == presenter) {
                    return;
                }
                // The presenter stops following the latest while chats are inserted; the layout
                // listener turns following back on.
                presenter.setFollowLatest(false);
                flushPendingMessages();

                // Trimming runs before oldSize is read, so the insert position matches the
                // shortened list.
                trimOldMessages(presenter.getChats().size() - maxMessageCount);
                final int oldSize = presenter.getChats().size();
                presenter.getLock().lock();
                presenter.getChats().addAll(chatList);
                int addSize = chatList.size();

                presenter.onChatsAdded();
                presenter.getLock().unlock();

                MLog.i("chatdev", "FamilyChatWidget addWsMessage oldSize:" + oldSize + " updateSize:" + addSize + " 总条数:" + presenter.getChats().size());
                // The insert notification is sent at once, after the list mutation above. The
                // scroll waits 100 ms so the inserted rows are laid out first.
                onItemsChanged(oldSize, addSize);

                ThreadManager.getInstance().mainThread().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 100);
            }
        });

    }



    /**防止消息过多**/
    public void trimOldMessages(int overFlowSize) {
        if (adapter == null || presenter == null) {
            return;
        }
        if (adapter.getItemCount() > maxMessageCount) {
            for (int i = 0; i < overFlowSize; i++) {
                if (presenter.getChats() != null) {
                    presenter.removeChatAt(i);
                    adapter.notifyItemRemoved(i);
                    i--;
                    overFlowSize--;
                }
            }
        }
    }

    /**
     * Moves every pending chat onto the end of the visible list. The notification uses the pending
     * size, so the queue is cleared only after onItemsChanged has read it. The move is done
     * under the presenter lock that guards the pending queue.
     */
    synchronized private void flushPendingMessages() {
        if (presenter == null ||
                presenter.getPendingChats() == null || presenter.getPendingChats().isEmpty()) {
            return;
        }
        // Following the latest is paused while the merge changes the list; the layout listener
        // turns it back on.
        presenter.setFollowLatest(false);

        // Trimming runs first so oldSize, the insert position, matches the shortened list.
        trimOldMessages(presenter.getChats().size() - maxMessageCount);
        final int oldSize = presenter.getChats().size();

        presenter.getLock().lock();
        presenter.getChats().addAll(presenter.getPendingChats());
        onItemsChanged(oldSize, presenter.getPendingChats().size());
        presenter.getPendingChats().clear();
        presenter.getLock().unlock();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null){
            presenter = new ChatDataSource(this);
        }
        return presenter;
    }
}
