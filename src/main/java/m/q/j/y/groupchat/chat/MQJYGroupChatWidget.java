/*
 * Runs a group chat screen. It sets up the message list, input bar, gift panel and overlays,
 * passes user actions to a ChatPresenter, and applies the presenter's callbacks to the
 * RecyclerView. Incoming messages take one of two paths. When the list is near the bottom they are
 * appended at once and scrolled to. Otherwise they wait in the presenter's pending list until the
 * user reaches the bottom edge or taps a hint. The presenter's message and pending lists are
 * shared state guarded by its lock, and the visible list is capped by trimming its oldest rows.
 */
package m.q.j.y.groupchat.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.app.menu.DialogItem;
import com.app.listener.ViewClickListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.statusbar.StatusBarHelper;
import com.app.thread.ThreadManager;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.GiftView;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.UserCategoryDialog;
import com.bravatro.kiwi.util.ScrollHelper;
import com.bravatro.kiwi.mention.MentionHelper;
import com.bravatro.kiwi.mention.MentionListener;
import com.bravatro.kiwi.mention.MentionSpan;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.TopMessageView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.groupchat.R;
import m.q.j.y.groupchat.ranking.MQJYGroupRankingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MQJYGroupChatWidget extends BaseWidget implements ChatView {
    /**
     * Created lazily by getPresenter; it holds the message list, the pending list and the lock
     * that the list code below works with.
     */
    private ChatPresenter presenter;
    private MQJYGroupRecyclerView recyclerView;
    private MessageAdapter adapter;
    private ChatInput2 chatInput;
    private GiftView giftView;
    private MQJYGroupRankingDialog rankingDialog;

    private TopMessageView topMessageView;
    private MemberComingView memberComingView;
    private ImageView contributeAvatarView, fortuneBoxView;
    private TextView atOwnView;
    private ImageView chatBgView;
    private ImageLoader imageLoader;

    /**
     * Position of the red packet last passed to onRedPacketOpen. The grab dialog's result callback
     * reads this field rather than a captured value, so it uses whichever position was stored
     * last.
     */
    private int redPacketPosition;

    private UserCategoryDialog userMenuDialog;
    private ChatScrollLayoutManager chatLayoutManager;

    private FastReplyListView fastReplyListView;

    /**
     * Handles the back view, the top-right view, the @-me button, the contributor avatar and the
     * new-message hint, each chosen by the clicked view's id.
     */
    private ViewClickListener onClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();

            } else if (v.getId() == R.id.iv_top_right) {
                presenter.getUserMenuHelper().showUserCard(presenter.getGroup().getId());

            } else if (v.getId() == R.id.tv_at_own) {
                // Held-back messages are moved into the visible list and the adapter is told of
                // them before the lookup, which runs 300 ms later.
                flushPendingMessages();
                if (recyclerView != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) {
                                return;
                            }
                            int i = presenter.findAtOwnPosition();
                            // A negative result means no position was found, so the list stays
                            // put. The button is hidden either way, and hiding it also clears the
                            // unread count and the stored @ messages.
                            if (i >= 0) {
                                chatLayoutManager.scrollToPositionWithOffset(i, 0);
                            }
                            hideAtOwnButton();
                        }
                    }, 300);
                }
            } else if (v.getId() == R.id.iv_top_right_contribute_avatar) {
                if (presenter == null) {
                    return;
                }
                if (presenter.getGroup() == null) {
                    return;
                }
                showRankingDialog(presenter.getGroup().getId());
            } else if (v.getId() == R.id.atv_new_message) {
                // Hides the hint, appends held-back messages, then scrolls to the last row after a
                // 100 ms delay.
                setVisibility(R.id.atv_new_message, GONE);
                flushPendingMessages();
                scrollToBottomDelayed();
            }
        }
    };

    public MQJYGroupChatWidget(Context context) {
        super(context);
    }

    public MQJYGroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYGroupChatWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.group_chat_widget_mqjy);
        // onDestroy unregisters this widget, so the subscriber method at the end receives events
        // only between the two calls.
        EventBus.getDefault().register(this);

        chatInput = findViewById(R.id.chat_input);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used. It ends in presenter.refreshData, and requestDataFinish
        // stops the spinner.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                MQJYGroupChatWidget.this.onRefresh(refreshLayout);
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        chatLayoutManager = new ChatScrollLayoutManager(getContext());
        // The layout-completed listener sets canAutoScroll back to true and re-enables loading
        // after each layout pass.
        chatLayoutManager.setLayoutCompletedListener(layoutCompletedListener);

        recyclerView.setLayoutManager(chatLayoutManager);

        giftView = findViewById(R.id.giftview);
        topMessageView = findViewById(R.id.tmv_message_top_view);
        memberComingView = findViewById(R.id.mcv_coming);

        contributeAvatarView = findViewById(R.id.iv_top_right_contribute_avatar);
        fortuneBoxView = findViewById(R.id.iv_top_right_fortune_box);
        chatBgView = findViewById(R.id.iv_chat_bg);
        titleLayout = findViewById(R.id.layout_title);
        fastReplyListView = findViewById(R.id.fast_reply_list_view);
        atOwnView = findViewById(R.id.tv_at_own);

        StatusBarHelper.getInstance().applyTitleBar(mActivity, titleLayout);
        ScreenUtils.keepBright(getActivity());
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The group is read from the presenter cache under "groupChat". Without it the screen
        // finishes at once and none of the setup below runs.
        GroupChat groupChat = (GroupChat) presenter.getCache().getValue("groupChat", true);
        if (groupChat == null) {
            finish();
            return;
        }
        presenter.setGroupChat(groupChat);
        bindGroupInfo(groupChat);

        // The group icon, blurred, becomes the chat background. Nothing is set when the URL is
        // empty, or when loading or blurring yields null.
        if (chatBgView != null && !TextUtils.isEmpty(groupChat.getIcon_url())) {
            imageLoader.loadImage(groupChat.getIcon_url(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    applyBackground((Bitmap) obj);
                }

                public void applyBackground(Bitmap bitmap) {
                    if (bitmap != null) {
                        bitmap = imageLoader.blurBitmap(getContext(), bitmap, 2);
                        if (bitmap != null) {
                            chatBgView.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }

        giftView.init(mActivity, -1, "groupchat", false);
        // Gifts sent from this view are tied to the group through its id, given as the option id.
        giftView.setOptionId(String.valueOf(groupChat.getId()));

        // The adapter is handed the presenter. The list code below changes the presenter's lists
        // and then notifies this adapter of the changed ranges.
        adapter = new MessageAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        // Item taps in the more panel are dispatched by tag in inputListener.
        chatInput.setMorePanelItems(presenter.getMoreItems(), inputListener);
        chatInput.setHaveSwitchButton(true);
        chatInput.setHintTexts("", groupChat.getTop_price_text());

        // Loading starts only after the adapter and the input bar are set up.
        presenter.loadMessages();

        if (topMessageView != null) {
            topMessageView.setCallback(topMessageCallback);
        }
    }

    /**
     * Sets the title to the group name and passes the contributor avatar and flag to
     * updateContributeAvatar, which ignores an empty URL.
     */
    public void bindGroupInfo(GroupChat groupChat) {
        setText(R.id.txt_top_center, groupChat.getName());
        updateContributeAvatar(groupChat.getContribute_avatar_url(), groupChat.isIs_contribute());
    }

    @Override
    protected void addViewAction() {
        // Wires listeners to the views found in onCreateContent, so those fields must already be
        // set when this runs.
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputCallback);
        giftView.setCallback(giftCallback);

        setViewOnClick(R.id.view_top_left, onClickListener);
        setViewOnClick(R.id.iv_top_right, onClickListener);
        setViewOnClick(atOwnView, onClickListener);
        setViewOnClick(contributeAvatarView, onClickListener);
        setViewOnClick(R.id.atv_new_message, onClickListener);

        // Together, the scroll, edge and layout-change listeners decide when held-back messages
        // are flushed and when the list snaps to the bottom.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setIEventListener(eventListener);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * The refresh runs on a later UI loop pass. The second null check covers onDestroy clearing
     * the field in between.
     */
    private void refreshFastReplies() {
        if (fastReplyListView != null) {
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
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    /**
     * Acts on selectedUser. Items 0 and 1 are always send-gift and find-data, as built in
     * showUserMenu. The remaining items vary, so they are matched by label text instead of
     * position.
     */
    private UserCategoryDialog.OnCategoryClickListener userMenuCallback = new UserCategoryDialog.OnCategoryClickListener() {
        @Override
        public void onCategorySelected(int position, DialogItem categoryID) {
            if (selectedUser == null) {
                return;
            }
            if (position == 0) {
                if (giftView == null) {
                    return;
                }
                // Switches the gift view to a personal gift for the selected user, then hides the
                // soft keyboard.
                giftView.setOptionType("groupchat_personal");
                giftView.setUserId(selectedUser.getId());
                giftView.setNickName(selectedUser.getNickname());
                giftView.refresh();
                giftView.show();

                if (chatInput != null) {
                    chatInput.hideSoftInput();
                }

            } else if (position == 1) {//找资料
                presenter.getUserMenuHelper().showUserCard(selectedUser.getId());
            } else {
                // The cancel item matches none of these labels, so choosing it does nothing here.
                if (TextUtils.equals(categoryID.getText(), getString(R.string.private_message))) { //私信
                    UserForm userForm = new UserForm();
                    userForm.setUserid(selectedUser.getId());
                    userForm.setAvatar_url(selectedUser.getAvatar_url());
                    ServiceHub.getChatService().openPrivateChat(userForm);
                } else if (TextUtils.equals(categoryID.getText(), getString(R.string.forbidden))) { //禁言
                    presenter.forbidUser(selectedUser.getId());
                } else if (TextUtils.equals(categoryID.getText(), getString(R.string.cancel_forbidden))) { //取消禁言
                    presenter.unforbidUser(selectedUser.getId());
                } else if (TextUtils.equals(categoryID.getText(), getString(R.string.at))) { //@
                    presenter.atUser(selectedUser);
                }
            }
        }
    };

    /**
     * One dialog is reused across taps and switched to the given group id each time.
     */
    private void showRankingDialog(int parItem) {
        if (rankingDialog == null) {
            rankingDialog = new MQJYGroupRankingDialog(getActivity());
        }
        rankingDialog.switchType(parItem);
        rankingDialog.show();
    }

    @Override
    public void onUserClick(User user) {
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        this.selectedUser = user;
        if (user == null || presenter == null) {
            return;
        }
        if (user.getId() == presenter.getCurrentUser().getId()) {
            presenter.getUserMenuHelper().showUserCard(user.getId());//显示用户名片
            return;
        } else {
            presenter.queryUser(user.getId());
        }
    }

    /**
     * The user the menu acts on. onUserClick sets it, and showUserMenu adds extra profile fields
     * to it.
     */
    private User selectedUser;

    @Override
    public void showUserMenu(User user) {
        // Items come in a fixed order: send gift, find data, then private message if not a friend,
        // then forbid or cancel-forbid for managers or king users, then @ if not a friend, then
        // cancel. Example: a manager tapping a forbidden non-friend gets gift, data, message,
        // cancel-forbidden, @, cancel.
        if (presenter == null) {
            return;
        }
        /*
         * 个人：送礼-找资料-私信-@
         * 管理员：个人+禁言
         * 房主：个人+禁言
         */
        List<DialogItem> itemList = new ArrayList<>();
        itemList.add(new DialogItem(getString(R.string.send_gift)));
        itemList.add(new DialogItem(getString(R.string.find_data)));
        if (selectedUser != null && !presenter.isFriend(selectedUser.getId())) {
            itemList.add(new DialogItem(getString(R.string.private_message)));
        }
        if (presenter.getGroup().isManager() || presenter.getCurrentUser().isKing()) {
            if (user.isForbidden()) {
                itemList.add(new DialogItem(getString(R.string.cancel_forbidden)));
            } else {
                itemList.add(new DialogItem(getString(R.string.forbidden)));
            }
        }
        if (selectedUser != null && !presenter.isFriend(selectedUser.getId())) {
            itemList.add(new DialogItem(getString(R.string.at)));
        }
        itemList.add(new DialogItem(getString(R.string.cancel)));

        // Profile fields from the user passed in are copied onto selectedUser, which the dialog
        // receives. This step expects onUserClick to have set selectedUser.
        selectedUser.setAge(user.getAge());
        selectedUser.setSex(user.getSex());
        selectedUser.setReal_person_status(user.getReal_person_status());
        selectedUser.setNoble_icon_url(user.getNoble_icon_url());
        selectedUser.setNoble(user.isNoble());
        selectedUser.setNoble_frame_url(user.getNoble_frame_url());

        // While a menu dialog is still showing, no second one opens. The fields copied above still
        // update selectedUser.
        if (userMenuDialog != null && userMenuDialog.isShowing()) {
            return;
        }
        userMenuDialog = new UserCategoryDialog(getContext(), itemList, selectedUser);
        userMenuDialog.setCategoryListener(userMenuCallback);
        userMenuDialog.show();

    }

    /**
     * An empty URL leaves both views unchanged. Otherwise the avatar is shown with a default image
     * resource passed to the loader. The fortune box is VISIBLE for contributors and otherwise
     * INVISIBLE, which keeps its space in the layout.
     */
    private void updateContributeAvatar(String avatar_url, boolean isContribute) {
        if (TextUtils.isEmpty(avatar_url)) {
            return;
        }
        imageLoader.displayImage(avatar_url, contributeAvatarView, R.mipmap.icon_group_rank_default_mqjy);
        setVisibility(contributeAvatarView, VISIBLE);
        if (isContribute) {
            setVisibility(fortuneBoxView, VISIBLE);
        } else {
            setVisibility(fortuneBoxView, INVISIBLE);
        }
    }

    @Override
    public void onMemberEvent(MemberGroup memberGroup) {//进场事件
        // An enter event shows the arrival banner unless the presenter reports it hidden. A
        // rank-avatar update refreshes the contributor avatar and always shows the fortune box.
        if (presenter == null) {
            return;
        }

        if (memberGroup.isEnter()) {
            if (memberComingView == null || presenter.isMemberComingHidden()) {
                return;
            }
            memberComingView.setVisibility(VISIBLE);
            memberComingView.setData(memberGroup);
        } else if (memberGroup.isUpdateRankAvatar()) {
            updateContributeAvatar(memberGroup.getFile_url(), true);
        }
    }

    @Override
    public void insertMention(User user) {
        // The "mention" ability gates this feature. If it is absent nothing happens; if it is
        // unavailable the recharge page opens instead.
        GroupAbilitie ability = presenter.getAbility("mention");
        if (ability == null) {
            return;
        }
        if (!ability.isIs_available()) {
            ServiceHub.getChatService().openRecharge(ability.getRecharge());
            return;
        }
        if (chatInput == null || user == null || TextUtils.isEmpty(user.getNickname())) {
            return;
        }
        // Spans already in the input are compared to the user by id, as strings.
        EditText editText = chatInput.getEtContent();
        MentionSpan[] spans = editText.getText().getSpans(0, editText.length(), MentionSpan.class);
        // a user is mentioned at most once per message
        for (MentionSpan span : spans) {
            if (TextUtils.equals(span.getUserId(), String.valueOf(user.getId()))) {
                return;
            }
        }
        // The keyboard is raised even when the helper is missing, in which case no text is
        // inserted.
        chatInput.showSoftInput();
        if (mentionHelper == null) {
            return;
        }
        // The span carries the id, the nickname and the group's mention colour. It is appended at
        // the end of the text, not at the cursor, followed by a space.
        MentionSpan mentionSpan = new MentionSpan(String.valueOf(user.getId()), user.getNickname(), presenter.getGroup().getMention_color());
        Spannable spannable = mentionHelper.buildSpannable(mentionSpan);
        chatInput.getEtContent().getText().append(spannable).append(" ");
    }

    private KeyboardMenuAdapter.OnMenuItemClickListener inputListener = new KeyboardMenuAdapter.OnMenuItemClickListener() {
        // More-panel items are dispatched by tag string; unknown tags are ignored.
        @Override
        public void onMenuItemClick(String tag) {
            if (TextUtils.equals(tag, "image")) {//选择照片
                // The last argument, 15, matches the request code that onActivityResult treats as
                // picked photos.
                PictureSelectUtil.selectImage(1, false, false, true, 15);

            } else if (TextUtils.equals(tag, "camera")) { //拍照
                openCamera();
            } else if (TextUtils.equals(tag, "guessing_game")) {// 猜拳
                sendGuessingGame();
            } else if (TextUtils.equals(tag, "dice")) {
                sendDice();
            } else if (TextUtils.equals("gift", tag)) {
                if (chatInput == null) {
                    return;
                }
                // If no panel is showing, the batch gift view opens at once. Otherwise sendingGift
                // is set and the keyboard hidden, and onPanelHidden opens the gift view when it
                // next runs.
                chatInput.lockInput();
                if (!chatInput.isPanelShowing()) {
                    setBatchGiftMode();
                } else {
                    sendingGift = true;
                    chatInput.hideSoftInput();
                }
            } else if (TextUtils.equals("send_redpacket", tag)) {
                // The red packet page opens with scene "group" and the group id as the scene id.
                ServiceHub.getChatService().openRedPacket(new RedPacket("send_redpacket", "group", String.valueOf(presenter.getGroup().getId())));
            }
        }

    };

    protected VoicePlayer voiceInput;
    /**
     * Recording start, cancel, finish and error are reported to the presenter as "audio" typing
     * status. Any voice playback is paused when recording starts.
     */
    protected VoiceRecordListener voiceListener = new VoiceRecordListener() {

        @Override
        public void onRecordStart() {
            presenter.startTyping("audio");
            if (voiceInput != null) {
                voiceInput.pause();
            }
        }

        @Override
        public void onRecordEnd() {
            MLog.i("kestrel", "录音时间太短了。。。");
        }

        @Override
        public void onRecordCancel() {
            presenter.stopTyping("audio");
        }

        @Override
        public void onRecordFinish(String filePath, long duration) {
            MLog.i("kestrel", "录音完成");
            // Typing status is stopped before the file is sent with its duration.
            presenter.stopTyping("audio");
            presenter.sendVoice(filePath, duration);
        }

        @Override
        public void onRecordError(String errorMsg) {
            MLog.i("kestrel", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.stopTyping("audio");
        }

        @Override
        public boolean shouldRequestPermission() {
            return !CallDialogManager.getInstance().checkBusy();
        }

        @Override
        public void onRecordIdle() {

        }

        @Override
        public void onRecordPause() {

        }

        @Override
        public void onRecordWarning() {

        }

        @Override
        public void onPermissionTip(String tip) {
            showToast(tip);
        }

        @Override
        public boolean hasRecordPermission() {
            // When RECORD_AUDIO is missing, this requests it and returns true. With the permission
            // held, it returns false.
            if (!PermissionManager2.getInstance().hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                PermissionManager2.getInstance().requestPermission(null, true);
                return true;
            }
            return false;
        }
    };

    protected ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSendMessage(int type, String content) {
            // Fast double taps are dropped. Each MentionSpan in the input adds its user id, joined
            // with commas: spans for users 12 and 34 give "12,34", which is sent with the content.
            // With no spans, the plain overload is used.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            EditText editText = chatInput.getEtContent();
            Editable editable = editText.getText();
            int length = editText.length();
            MentionSpan[] spans = editable.getSpans(0, length, MentionSpan.class);//把内容中的MentionSpan span都获取出来
            if (spans != null && spans.length > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < spans.length; i++) {
                    if (i == spans.length - 1) {
                        stringBuilder.append(spans[i].getUserId());
                    } else {
                        stringBuilder.append(spans[i].getUserId()).append(",");
                    }
                }
                presenter.sendMessage(content, type, stringBuilder.toString());
            } else {
                presenter.sendMessage(content, type);
            }

            // The input is cleared for every message type except 1.
            if (chatInput != null && type != 1) {
                chatInput.getEtContent().setText("");
            }
        }

        @Override
        public void onKeyboardShown() {
            presenter.startTyping("text");
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelShown(View panelContainer) {
            if (panelContainer.getId() == R.id.el_emoticon_panel) {
                presenter.startTyping("text");
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged2(CharSequence text) {
            // Text typing status is sent at most once per 5 seconds, with lastSendTime kept in
            // whole seconds. After a send at second 100, a change at 103 is skipped and one at 105
            // sends again.
            if ((System.currentTimeMillis() / 1000) - lastSendTime >= 5) {
                lastSendTime = System.currentTimeMillis() / 1000;
                presenter.startTyping("text");
            }
        }

        @Override
        public void onPanelHidden() {
            // Completes the gift flow started from the more panel: the flag set there opens the
            // batch gift view now that the panel is hidden.
            if (sendingGift) {
                sendingGift = false;
                setBatchGiftMode();
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onCommonWordsClick() {
            if (presenter != null) {
                presenter.getUserMenuHelper().hideMenu();
            }
        }

        @Override
        public void onInputReady() {
            // The mention helper is attached only once the edit text has a layout.
            if (chatInput == null || chatInput.getEtContent() == null || chatInput.getEtContent().getLayout() == null) {
                return;
            }
            initMentionHelper();
        }
    };
    /**
     * Seconds since the epoch of the last text typing report. It starts at 0, so the first text
     * change always reports.
     */
    private long lastSendTime;

    protected void openCamera() {
        // Does nothing during a busy call. Otherwise it reports "image" typing status and opens
        // the camera.
        if (CallDialogManager.getInstance().checkBusy()) {
            return;
        }
        presenter.startTyping("image");
        PictureSelectUtil.openCamera();
    }

    protected void sendGuessingGame() {
        // Fast double taps are dropped before the game message is sent.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame("game/finger");
    }

    private void sendDice() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame("game/dice");
    }

    @Override
    public void showAtOwnButton() {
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
    public void hideAtOwnButton() {
        if (atOwnView != null) {
            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView, View.GONE);
                }
            });
        }
        presenter.clearUnread();
        presenter.getAtMessages().clear();
    }

    @Override
    public void refreshMessages() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Waits 100 ms, then skips the scroll when the list cannot scroll further down, since it is
     * already at the bottom. new Handler() binds to the calling thread's Looper, so callers must
     * be on a Looper thread such as the UI thread.
     */
    protected void scrollToBottomDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                    return;
                }
                scrollToBottom();
            }
        }, 100);
    }

    /**
     * Jumps to the second-to-last row, then smooth-scrolls to the last, so the animation covers at
     * most one row. With 10 messages it jumps to 8 and smooth-scrolls to 9. With 2 it only
     * smooth-scrolls to 1, and with none it does nothing.
     */
    protected void scrollToBottom() {
        MLog.d("group ", "scrollToBottom " + System.currentTimeMillis());
        if (presenter == null || recyclerView == null) {
            return;
        }
        int lastPosition = presenter.getMessages().size() - 1;
        if (lastPosition - 1 > 0) {
            recyclerView.scrollToPosition(lastPosition - 1);
        }

        if (lastPosition >= 0) {
            recyclerView.smoothScrollToPosition(lastPosition);
        }

    }

    /**
     * True when the list view is missing, when the last visible row is within the last four
     * positions, or when the list cannot scroll further down. Example: with 100 messages, a last
     * visible position of 96 counts as near the bottom and 95 does not.
     */
    public boolean isNearBottom() {
        if (recyclerView == null) {
            return true;
        }
        if (chatLayoutManager != null && chatLayoutManager.findLastVisibleItemPosition() >= presenter.getMessages().size() - 4) {
            return true;
        }
        if (!recyclerView.canScrollVertically(1)) {
            return true;
        }
        return false;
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

        presenter.syncMessages();
        refreshFastReplies();

        if (topMessageView != null) {
            topMessageView.resume();
        }
        if (chatInput != null) {
            chatInput.resetVoiceButton();
        }
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        EventBus.getDefault().unregister(this);

        if (memberComingView != null) {
            memberComingView.release();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
        ServiceHub.getChatService().releaseChatRoom();

        if (giftView != null) {
            giftView.release();
        }

        giftView = null;
        if (voiceInput != null) {
            voiceInput.release();
        }
        voiceInput = null;
        memberComingView = null;
        topMessageView = null;
        fastReplyListView = null;
        if (chatInput != null) {
            chatInput.release();
        }

        chatInput = null;
        layoutCompletedListener = null;
        removeAllViews();

        if (presenter != null) {
            presenter.release();
        }

        if (adapter != null) {
            adapter.release();
        }

        if (voiceInput != null) {
            voiceInput.release();
        }

        if (mentionHelper != null) {
            mentionHelper.release();
        }
    }

    /**
     * Creates at most one MentionHelper. If attaching it to the edit text throws, the helper is
     * released and cleared, which leaves mentions off: insertMention then returns right after
     * raising the keyboard.
     */
    private void initMentionHelper() {
        if (chatInput == null) {
            return;
        }
        if (mentionHelper != null) {
            return;
        }
        if (chatInput.getEtContent() == null) {
            return;
        }
        mentionHelper = new MentionHelper();
        mentionHelper.setListener(new MentionListener());
        try {
            mentionHelper.attach(chatInput.getEtContent());
        } catch (Exception e) {
            mentionHelper.release();
            mentionHelper = null;
        }

    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onMessagesLoaded(final List<Chat> messages) {
        if (recyclerView == null) {
            return;
        }

        if (!isNearBottom()) {
            // not at the bottom: queue the messages until the list is scrolled down
            presenter.getLock().lock();
            // Before queueing, pending entries beyond keepMessageCount are released from the
            // front, under the presenter's lock. With 520 pending and a cap of 500, 20 are removed
            // and then the new batch is added, so the queue can exceed 500 until the next batch.
            int diff = presenter.getPendingMessages().size() - keepMessageCount;
            for (int i = 0; i < diff; i++) {
                presenter.releaseMessage((Chat) presenter.getPendingMessages().remove(0));
            }
            presenter.getPendingMessages().addAll(messages);
            presenter.notifyMessagesChanged();
            presenter.getLock().unlock();
            // Loading is re-enabled at once, since nothing moved on screen.
            presenter.setLoadingEnabled(true);

        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (presenter == null) {
                        return;
                    }
                    // Near-bottom is checked again inside the posted task, because the list may
                    // have scrolled since the first check. Loading stays off while rows are
                    // inserted.
                    boolean needScroll2Bottom = isNearBottom();
                    presenter.setLoadingEnabled(false);
                    flushPendingMessages();
                    // addCount is taken from the batch, and startPosition is read after flushing
                    // and trimming, so the inserted range matches where the batch lands. With 990
                    // rows after trimming and a batch of 20, the range is 990 to 1009.
                    int addCount = messages.size();
                    // trimMessages does nothing unless the adapter holds more than maxMessageCount
                    // rows.
                    trimMessages(presenter.getMessages().size() - maxMessageCount);
                    int startPosition = presenter.getMessages().size();
                    presenter.getLock().lock();
                    presenter.getMessages().addAll(messages);
                    presenter.notifyMessagesChanged();
                    presenter.getLock().unlock();
                    if (adapter != null) {
                        adapter.notifyItemRangeInserted(startPosition, addCount);
                    }
                    // The scroll runs after 100 ms, and loading stays off for 1000 ms, which spans
                    // that scroll. With no scroll, loading is re-enabled straight away.
                    if (needScroll2Bottom) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToBottom();
                            }
                        }, 100);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (presenter != null) {
                                    presenter.setLoadingEnabled(true);
                                }
                            }
                        }, 1000);
                    } else {
                        if (presenter != null) {
                            presenter.setLoadingEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes removeCount rows from the head of the list, each followed by notifyItemRemoved at
     * that index. Because the body decrements both i and removeCount, every pass removes index 0:
     * with removeCount 3, i returns to 0 each time while removeCount drops 2, 1, 0, giving three
     * removals. The size guard is checked once, before the loop, and a count of zero or less
     * removes nothing.
     */
    public void trimMessages(int removeCount) {
        if (adapter == null) {
            return;
        }
        if (adapter.getItemCount() > maxMessageCount) {
            for (int i = 0; i < removeCount; i++) {
                if (presenter == null) {
                    return;
                }
                if (presenter.getMessages() != null) {
                    presenter.removeMessage(i);
                    adapter.notifyItemRemoved(i);
                    --i;
                    --removeCount;
                }
            }
        }
    }

    @Override
    public void onItemRangeChanged(final int startPosition, final int itemCount) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyItemRangeChanged(startPosition, itemCount);
                }
            }
        });
    }

    /**
     * Synchronized on the widget, and the list change itself runs under the presenter's lock. It
     * trims first, then appends all pending messages, clears the queue and notifies outside the
     * lock. With 1000 rows and 30 pending, 30 rows are inserted starting at 1000.
     */
    private synchronized void flushPendingMessages() {
        if (presenter == null || presenter.getPendingMessages() == null
                || presenter.getPendingMessages().isEmpty()) {
            return;
        }
        trimMessages(presenter.getMessages().size() - maxMessageCount);
        presenter.getLock().lock();
        int startPosition = presenter.getMessages().size();
        int pendingCount = presenter.getPendingMessages().size();
        presenter.getMessages().addAll(presenter.getPendingMessages());
        presenter.getPendingMessages().clear();
        presenter.getLock().unlock();
        if (adapter != null) {
            adapter.notifyItemRangeInserted(startPosition, pendingCount);
        }
    }

    /**
     * Stricter than isNearBottom: true only when the list cannot scroll down at all, or when the
     * list view is missing.
     */
    public boolean isListAtBottom() {
        if (recyclerView == null) {
            return true;
        }
        if (!recyclerView.canScrollVertically(1)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDataChanged(final boolean b, final boolean needScroll2Bottom) {
        MLog.i("kestrel", "ChatBaseWidget dataChanged");
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (needScroll2Bottom) {
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    public void onItemChanged(final int position) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onEmptyAction() {

    }

    @Override
    public void onMessagesUpdated(final boolean newMessageAdded) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (isNearBottom()) {
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    public void onMessageSent(Chat chat) {
        if (chat.getTop() != 1) {
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
        setInputForChat(chat);
    }

    @Override
    public void onTopMessageAdded(Chat chat) {
        setInputForChat(chat);
        if (chat.getTop() == 1) {
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
    }

    /**
     * Unchecks the input switch after any non-text message; text messages leave it as it is.
     */
    private void setInputForChat(Chat chat) {
        if (chatInput != null && chat != null) {
            if (!chat.isText()) {
                chatInput.setSwitchChecked(false);
            }
        }
    }

    @Override
    public void showTopMessage(Chat chat) {
        if (topMessageView == null) {
            return;
        }
        topMessageView.setData(chat);
    }

    /**
     * Tapping the top message acts like tapping its sender, including the keyboard check in
     * onUserClick.
     */
    private TopMessageView.TopMessageCallback topMessageCallback = new TopMessageView.TopMessageCallback() {
        @Override
        public void onTopMessageClick(View view, Chat chat) {
            onUserClick(chat.getSender());
        }
    };
    /**
     * A change in height, for example from 1800 to 1100 pixels, triggers a delayed scroll to the
     * bottom; width-only changes do not.
     */
    private OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };

    /**
     * Set when the gift item is chosen while a panel is open; onPanelHidden reads it and resets
     * it.
     */
    private boolean sendingGift = false;

    /**
     * Hides the gift view, then sends the gift with the group id, the receiver from the gift and
     * the option type last set on the view, either personal or batch.
     */
    GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            setVisibility(giftView, GONE);
            if (presenter == null || giftView == null) {
                return;
            }
            ScrollHelper.sendGift(gift, String.valueOf(presenter.getGroup().getId()), "groupchat", gift.getReceiver_id(), giftView.getOptionType());
        }
    };

    /**
     * Sets the batch option type, user id -1 and setAll(false), then refreshes and shows the gift
     * view.
     */
    public void setBatchGiftMode() {
        if (giftView != null) {
            giftView.setOptionType("groupchat_batch");
            giftView.setUserId(-1);
            giftView.setAll(false);
            giftView.setLeftBottomTip("选择送礼物对象 \u003E");
            giftView.refresh();
            giftView.show();
        }
    }

    @Override
    public void onRedPacketOpen(RedPacket redPacket, int position) {
        if (presenter == null) {
            return;
        }
        redPacketPosition = position;
        if (redPacket.getStatus() != 0) {
            Chat message = presenter.getMessage(redPacketPosition);
            if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3) && !message.isSelfSend()) {
                redPacket.setScene("group");
                redPacket.setScene_id(String.valueOf(presenter.getGroup().getId()));
                ServiceHub.getChatService().openRedPacket(redPacket);
            } else {
                presenter.openUrl(redPacket.getClient_url());
            }
            return;
        }
        new RedPacketDialog(getContext(), redPacket).setResultCallback(new RedPacketDialog.RedPacketResultCallback() {
            @Override
            public void onResult(RedPacket result) {
                presenter.grabRedPacket(result, redPacketPosition);
            }
        }).show();
    }

    /*
     * 点击消息
     */
    @Override
    public void onChatItemClick(int position, View view) {
        // Only image and red packet messages react to a tap; an unknown position or any other type
        // is ignored.
        if (presenter == null) {
            return;
        }
        Chat chat = presenter.getMessage(position);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewImage(position);
        } else if (chat.isRedPacket()) {
            onRedPacketClick(position);
        }
    }

    /**
     * Same status split as onRedPacketOpen. For status 2 or 3 on someone else's packet, the action
     * is set to "user" and the sender's profile fields are copied onto the packet first. Status 0
     * is handed to presenter.openRedPacketAt.
     */
    private void onRedPacketClick(int position) {
        if (presenter == null) {
            return;
        }
        Chat message = presenter.getMessage(position);
        RedPacket redPacket = message.getRedPacket();
        if (redPacket == null) {
            return;
        }
        User sender = message.getSender();
        if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3) && !message.isSelfSend()) {
            redPacket.setAction("user");
            redPacket.setScene("group");
            redPacket.setScene_id(String.valueOf(presenter.getGroup().getId()));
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
            presenter.openRedPacketAt(position);
        } else {
            presenter.openUrl(redPacket.getClient_url());
        }
    }

    /**
     * Collects every image message in list order. clickedIndex is the tapped message's index among
     * the images, matched by identity. Rows text, image, text, image with position 3 tapped give
     * two media and index 1.
     */
    private void previewImage(int position) {
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        List<LocalMedia> selectList = new ArrayList<>();
        int clickedIndex = 0;
        int imageSelected = 0;
        for (int i = 0; i < presenter.getMessages().size(); i++) {
            Chat chat = presenter.getMessage(i);
            if (chat != null && chat.isImage()) {
                if (chat == presenter.getMessage(position)) {
                    clickedIndex = imageSelected;
                }
                imageSelected++;
                LocalMedia media = new LocalMedia();
                // Each entry gets a fixed image/jpeg value through Cg5 and the large image URL
                // through eB0.
                media.Cg5("image/jpeg");
                media.eB0(chat.getImage().getBig_url());
                selectList.add(media);
            }
        }
        PictureSelectUtil.preview(clickedIndex, selectList);
    }

    @Override
    public void onFastReplyMessage(ChatMsgDM chatMsgDM) {
        if (fastReplyListView != null) {
            fastReplyListView.addMessage(chatMsgDM);
        }
    }

    /**
     * At the bottom edge with messages pending, a flush is posted. canAutoScroll allows one such
     * flush until the next completed layout or idle scroll sets it true again.
     */
    private MQJYGroupRecyclerView.OnEventListener eventListener = new MQJYGroupRecyclerView.OnEventListener() {
        @Override
        public void onEdgeReached(boolean reachedBottom) {

            if (reachedBottom && presenter != null && presenter.getPendingMessages() != null && presenter.getPendingMessages().size() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (canAutoScroll == true) {
                            canAutoScroll = false;
                            flushPendingMessages();
                        }
                    }
                });
            }

        }
    };

    private ChatScrollLayoutManager.LayoutCompletedListener layoutCompletedListener = new ChatScrollLayoutManager.LayoutCompletedListener() {

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            MLog.d("marlow", "onLayoutCompleted " + state);
            // Each completed layout pass allows the next edge flush and re-enables loading.
            canAutoScroll = true;
            if (presenter != null) {
                presenter.setLoadingEnabled(true);
            }
        }

    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, edge flushing and loading are re-enabled, and the new-message
            // hint is hidden if the list is at the very bottom.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                canAutoScroll = true;
                if (presenter != null) {
                    presenter.setLoadingEnabled(true);
                }
                if (isListAtBottom()) {
                    setVisibility(R.id.atv_new_message, GONE);
                }
            }
        }
    };

    @Override
    public void showNewMessageHint() {
        // The hint appears only if the list is not near the bottom when the posted task runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (!isNearBottom()) {
                    setVisibility(R.id.atv_new_message, VISIBLE);
                }
            }
        });
    }

    private View titleLayout;
    private MentionHelper mentionHelper;
    /**
     * Set false by an edge flush and true again by a completed layout or an idle scroll.
     */
    private boolean canAutoScroll = true;
    /**
     * Row count above which the oldest visible rows are trimmed before more are appended.
     */
    private int maxMessageCount = 1000;
    /**
     * Pending entries beyond this count are released from the front before a new batch is queued.
     */
    private int keepMessageCount = 500;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and a missing presenter are ignored. Code 15 sends all picked images.
        // Code 909 sends the first result with hd12 and cZ13 joined by "X", so 1080 and 1920 give
        // "1080X1920". Code 28 sends the "str" extra as a type-0 message when it is not empty.
        if (resultCode != Activity.RESULT_OK || presenter == null) {
            return;
        }
        if (requestCode == 15) {//选择照片
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList != null && selectList.size() > 0) {
                presenter.sendImages(selectList);
            }
        } else if (requestCode == 909) {//拍照
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList != null && selectList.size() > 0) {
                LocalMedia localMedia = selectList.get(0);
                String size = localMedia.hd12() + "X" + localMedia.cZ13();
                presenter.sendImage(localMedia.eB0(), size);
            }
        } else if (requestCode == 28) {
            String text = data.getStringExtra("str");
            if (TextUtils.isEmpty(text)) {
                return;
            }
            presenter.sendMessage(text, 0);
        }
    }

    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {
        if ("group".equals(redPacket.getScene())) {
            if (presenter != null) {
                presenter.onRedPacketEvent(redPacket);
            }
        }
    }
}
