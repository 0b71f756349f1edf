/*
 * Runs a one-to-one chat screen: a message list with pull-to-refresh for older messages, an input
 * bar that handles text, voice, images and camera shots, and menus for calls, following, blocking,
 * reporting and remarks. User actions go to an EllaTecPresenter, which reports back through the
 * EllaTecView callbacks implemented here, such as onDataChanged, onUserLoaded, onAbilitiesUpdated
 * and onRedPacketOpened. Scrolling is funnelled through scrollToBottom, either at once, after a
 * layout pass, or through a 100 ms handler message that merges repeated requests. The presenter
 * field is set only in getPresenter, and onAfterCreate ends the screen when no UserForm parameter
 * is present.
 */
package m.q.j.y.m.ellatec;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinputau.ChatInput;
import com.braletia.chatinputau.voice.RecordListener;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.ActionDialog;
import com.app.listener.ViewClickListener;
import com.app.menu.DialogItem;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.thread.ThreadManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.Util;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.RemarkDialog;
import com.bravatro.kiwi.util.ScrollHelper;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MqjyEllaTecWidget extends BaseWidget implements FastReplyListView.FastReplyListener, EllaTecView {
    /**
     * Assigned only in getPresenter; onAfterCreate, onResume and most callbacks dereference it
     * without a null check, so getPresenter must have run before them.
     */
    private EllaTecPresenter presenter;
    private ChatAdapter adapter;
    private RemarkDialog remarkDialog;


    // views
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView titleText;
    private ChatInput chatInput;
    /**
     * -1 means no audio message is queued; playNextAudio resets it to -1 when no later candidate
     * exists, and onMediaLoaded compares a loaded position against it.
     */
    private int playingPosition = -1;  // 正在播放的音频消息位置
    /**
     * onResume passes true to loadMessages only on the first resume, then clears this flag for
     * every later resume.
     */
    private boolean firstResume = true;
    /**
     * Set in onDestroy; onDataChanged checks it so its 200 ms re-post loop stops once the widget
     * is gone.
     */
    private boolean destroyed = false;
    /**
     * Stored by onRedPacketOpened and read by the red packet dialog callback when that callback
     * fires, so the callback uses whatever index was stored most recently.
     */
    private int redPacketIndex;//红包位置

    public MqjyEllaTecWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MqjyEllaTecWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyEllaTecWidget(Context context) {
        super(context);
    }

    private UserForm userForm;
    /**
     * Message code shared by scheduleScroll and the handler below; both must use the same value
     * for a scheduled scroll to run.
     */
    private int scrollMessage = 2;
    private String TAG = "chat";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the widget; only
     * messages whose what equals scrollMessage cause a scroll, and all others are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == scrollMessage) {
                scrollToBottom();
            }
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.chat_widget_mqjy_au);
        // The views found here are used without null checks in onAfterCreate and addViewAction, so
        // this lookup must come first.
        chatInput = (ChatInput) findViewById(R.id.chat_input);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The ChatScrollLayoutManager is stored in the LinearLayoutManager field, and
        // onMediaLoaded, onLoadFailed and playNextAudio look up row views through this field.
        layoutManager = new ChatScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down is enabled: pulling calls onRefresh, which loads older messages, and
        // requestDataFinish later stops the refresh animation.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                MqjyEllaTecWidget.this.onRefresh(refreshLayout);
            }
        });
        titleText = (TextView) findViewById(R.id.txt_top_center);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        try {
            // Any exception from getParam or from the cast leaves userForm null, which leads to
            // the finish-and-return below. Everything after that is skipped, including adapter
            // creation, so the adapter stays null and the later adapter null checks apply.
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        if (MLog.debug) {
            MLog.d(TAG, "ChatWidget onAfterCreate userForm " + userForm);
        }
        if (userForm == null) {
            finish();
            return;
        }

        titleText.setText(userForm.getNickName());
        presenter.setUserForm(userForm);
        // adapter
        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // Height changes of the list, such as when the keyboard opens, trigger scheduleScroll
        // through layoutChangeListener.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        chatInput.startRecording(getActivity(), FileUtil.getCachePath());
        chatInput.setChatUserIds(userForm.userid, presenter.getCurrentUser().getId());
        chatInput.setItemClick(inputItemListener);
        // The call button inside the input bar is hidden or shown according to the presenter's
        // flag.
        chatInput.setViewVisibility(R.id.fl_call, presenter.isCallHidden()?View.GONE:View.VISIBLE);
        presenter.loadData();

        EventBus.getDefault().post(30);
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is refreshed before messages load, and loadMessages receives true only on the
        // first resume.
        presenter.refreshState();
        presenter.loadMessages(firstResume);
        this.firstResume = false;
        // 重置语音按钮状态
        if (chatInput != null) {
            chatInput.resetVoiceButton();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputCallback);

        // 注册点击事件
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        setViewOnClick(R.id.iv_close_tip, clickListener);
        setViewOnClick(R.id.iv_close_follow, clickListener);
        setViewOnClick(R.id.iv_call, clickListener);
    }
    /**
     * Back saves the draft through exitChat before closing; the top-right view opens the action
     * menu; the call icon asks the presenter for call abilities with a false flag.
     */
    ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                exitChat();
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                showMoreMenu();
            } else if (v.getId() == R.id.iv_close_tip) {
            } else if (v.getId() == R.id.iv_call) {
                presenter.requestCallAbilities(false);
            }
        }
    };


    /**
     * Shared by showMoreMenu and showButtonDialog and dispatched on the item's type. For video or
     * audio, if the presenter's button of that type carries a tip popup, the button gets error
     * code -2 and goes to handleDialogButton instead of starting a call. Types that match no
     * branch, such as "cancle", do nothing here.
     */
    private ActionDialog.ActionListener dialogListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(int index, DialogItem item) {
            if ("video".equals(item.getType())) {
                DialogButton video = presenter.getDialogButton("video");
                if (video != null && video.getTip_popup() != null) {
                    video.setError_code(-2);
                    presenter.handleDialogButton(video, false);
                } else {
                    presenter.startCall("video");
                }
            } else if ("audio".equals(item.getType())) {
                DialogButton audio = presenter.getDialogButton("audio");
                if (audio != null && audio.getTip_popup() != null) {
                    audio.setError_code(-2);
                    presenter.handleDialogButton(audio, false);
                } else {
                    presenter.startCall("audio");
                }
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.changeFollow(); //关注或取消关注
            } else if (TextUtils.equals(item.getType(), "report")) {
                //举报
                presenter.getRouter().report(presenter.getOtherUser().getId());
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                //拉黑或者取消拉黑
                presenter.changeBlack();
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                //查看资料
                presenter.getRouter().openUserDetail(presenter.getOtherUserId());
            } else if (TextUtils.equals("add_remark", item.getType())) {
                //备注
                if (presenter.getOtherUser() == null) {
                    return;
                }
                // The dialog is built once, with the other user at that moment, and reused on
                // later opens; onUserUpdated dismisses it after a remark is saved.
                if (remarkDialog == null) {
                    remarkDialog = new RemarkDialog(getActivity(), presenter.getOtherUser());
                }
                remarkDialog.setRemarkListener(remarkListener);
                remarkDialog.show();
            }
        }
    };
    private RemarkDialog.RemarkListener remarkListener = new RemarkDialog.RemarkListener() {

        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm(String remark) {
            presenter.saveRemark(remark);
        }
    };
    /**
     * The last argument to selectImage, 15, is the same request code that onActivityResult matches
     * to send the chosen images. "conversation" starts an audio call straight away, without the
     * abilities check used by the call icon.
     */
    private ChatInput.ItemClickListener inputItemListener = new ChatInput.ItemClickListener() {

        @Override
        public void onItemClick(String type) {
            if (TextUtils.equals(type,"image")){
                //相册
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            }else if (TextUtils.equals(type,"camera")){
                //相机
                openCamera();
            }
            else if (TextUtils.equals(type,"conversation")){
                //会话
                presenter.startCall("audio");
            }
        }
    };


    /**
     * Recording start, finish, cancel and error each update the presenter's "audio" input status:
     * start turns it on and stops any audio the adapter is playing, and the other three turn it
     * off.
     */
    protected RecordListener voiceListener = new RecordListener() {
        @Override
        public void onRecordFinished(String recodePath, long duration) {
            //语音录制结束，就会回调这里
            presenter.stopInputStatus("audio");
            presenter.sendAudio(recodePath, duration);
        }

        @Override
        public void onRecordTick() {

        }

        @Override
        public void onTimeWarning() {

        }

        @Override
        public void onRecordError(String error) {
            MLog.i(TAG, "录音出错啦! " + error);
            // Builds an error report of the form "uid:<id>\n\r<message>", falling back to a fixed
            // text when the error is empty; for example, user id 42 with error "busy" gives
            // "uid:42\n\rbusy".
            StringBuffer uploadError = new StringBuffer().append("uid:").append(presenter.getCurrentUser().getId()).append("\n\r");
            uploadError.append(TextUtils.isEmpty(error) ? "录音出错了" : error);
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), uploadError.toString());
            showToast(R.string.record_error);
            presenter.stopInputStatus("audio");
        }

        @Override
        public void onPermissionHint(String msg) {
            showToast(msg);
        }

        @Override
        public boolean hasPermission() {
            if (PermissionManager2.getInstance().hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                return false;
            }
            PermissionManager2.getInstance().requestPermission(null, true);
            return true;
        }

        @Override
        public void onRecordStart() {
            presenter.startInputStatus("audio");
            // 录音时暂停所有音频播放
            if (adapter != null) {
                adapter.stopPlaying();
            }
        }

        @Override
        public void onRecordCancel() {
            presenter.stopInputStatus("audio");
        }

        @Override
        public boolean needsPermission() {
            return !CallDialogManager.getInstance().checkBusy();
        }

        @Override
        public void onRecordPrepare() {

        }

        @Override
        public void onRecordEnd() {

        }
    };
    /**
     * Keyboard, panel and text events map to the presenter's "text" input status. Only the
     * emoticon panel turns typing on, but every panel that opens schedules a scroll, and emptying
     * the text turns typing off.
     */
    protected ChatInput.ChatInputCallback inputCallback = new ChatInput.ChatInputCallback() {

        @Override
        public void onKeyboardShown() {
            presenter.startInputStatus("text");
        }

        @Override
        public void onPanelShown(View panelView) {
            if (panelView.getId() == R.id.el_emoticon_panel) {
                presenter.startInputStatus("text");
            }
            scheduleScroll();
        }

        @Override
        public void onPanelClosed() {
            presenter.stopInputStatus("text");
        }

        @Override
        public void onTextChanged3(CharSequence s) {
            if (TextUtils.isEmpty(s)) {
                presenter.stopInputStatus("text");
            } else {
                presenter.startInputStatus("text");
            }
        }

        @Override
        public void onSendMessage(int type, String msg) {
            // A second send within the debounce window is dropped; after sendText the field is
            // cleared so the same text is not sent twice.
            if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {//防抖
                return;
            }
            presenter.sendText(msg);
            // 清空输入框
            if (chatInput != null) {
                chatInput.getEtContent().setText("");
            }

        }
    };
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only the height is compared, so width-only layout changes do not scroll.
            if (bottom - top != oldBottom - oldTop) {
                // 高度有变化
                scheduleScroll();
            }
        }
    };


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh fetches older messages; requestDataFinish ends the refresh animation
        // when loading completes.
        presenter.loadMoreMessages();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onItemRangeChanged(int start, int count) {
        if (adapter != null) {
            adapter.refreshRange(start, count);
        }
    }

    @Override
    public void onDataChanged(boolean scroll, boolean isDelay) {
        if (recyclerView == null || destroyed) {
            return;
        }
        // While the list is detached, this call re-posts itself every 200 ms with the same
        // arguments. There is no retry limit, so it keeps polling until the view is attached, the
        // list field is null or the widget is destroyed.
        if (!recyclerView.isAttachedToWindow()) {
            ThreadManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDataChanged(scroll, isDelay);
                }
            }, 200);
            return;
        }
        // When isDelay is true, the update and scroll run immediately; when it is false, they wait
        // for the next layout pass of the list through ScrollHelper.
        if (isDelay) {
            scrollAfterUpdate(scroll);
        } else {
            ScrollHelper.runAfterLayout(recyclerView, new Runnable(){
                @Override
                public void run() {
                    scrollAfterUpdate(scroll);
                }
            });
        }
    }

    /**
     * Refreshes the adapter, then scrolls to the bottom if forced, if the list cannot scroll
     * further down, or if the first visible row is past size minus 3. With 10 messages, a first
     * visible row of 8 scrolls (8 > 7), while 7 scrolls only if one of the other two conditions
     * holds.
     */
    private void scrollAfterUpdate(boolean scrollBottom) {
        MLog.i("chat", "111 isScrollBottom() " + isScrolledToBottom());
        if (adapter != null) {
            adapter.refreshData();
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // 强制滚动、已在底部或接近末尾时滚动到底部
        if (scrollBottom || isScrolledToBottom() || layoutManager.findFirstVisibleItemPosition() > (presenter.getMessages().size() - 3)) {
            scrollToBottom();
        }
    }

    @Override
    public void refreshMessages() {
        // Requests a data refresh with no forced scroll, waiting for layout first.
        onDataChanged(false, false);
    }

    @Override
    public void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.refreshItem(position);
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // Ignored when the activity is no longer usable or the user is null. Otherwise the show
        // name replaces the nickname set in onAfterCreate, and a newest feed entry, if any, is
        // handed back to the presenter.
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        if (user == null) {
            return;
        }
        setText(titleText, user.getShowName());

        UserDynamic newest_feed = user.getNewest_feed();
        if (newest_feed != null) {
            presenter.showNewestFeed(newest_feed);
        }
    }

    @Override
    public void onUserShown(User user) {
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        if (user == null) {
            return;
        }
        // Sets the same title view as onUserLoaded, but by resource id instead of the field.
        setText(R.id.txt_top_center, user.getShowName());
    }

    @Override
    public void clearInput() {
        if (chatInput != null) {
            chatInput.setContent("");
        }
    }

    @Override
    public void onChatReceived(Chat chat) {
        if (chat != null) {
            // An empty placeholder leaves the current hint unchanged.
            if (chatInput != null && !TextUtils.isEmpty(chat.getChat_placeholder())) {
                chatInput.setHint(chat.getChat_placeholder());
            }
        }
    }



    @Override
    public void onItemClick(View view, int position) {
        // 普通点击事件，如播放语音、预览图片等
        ChatMsgDM dm = presenter.getMessage(position);
        // Message kinds are checked in this order and only the first match acts. Audio playback
        // and dialog media are both blocked while CallDialogManager reports a busy call.
        if (dm.isAudio()) {
            // 播放语音
            if (CallDialogManager.getInstance().checkBusy()) return;
            playAudioAt(position, view);
        } else if (dm.isImage()) {
            previewImage(position);
        } else if (dm.isDialogVideo()) {
            playDialogMedia("video");
        } else if (dm.isDialogAudio()) {
            playDialogMedia("audio");
        } else if (dm.isRedPacket()) {
            onRedPacketClick(position);
        }
    }
    private void onRedPacketClick(int position){
        ChatMsgDM dm = presenter.getMessage(position);
        // Any status other than 0 opens the packet's client URL instead of asking the presenter to
        // open the packet.
        if (dm.getRedPacket().getStatus()==0){
            //红包未领取
            presenter.openRedPacket(position);
        }else {
            //h5地址
            presenter.openUrl(dm.getRedPacket().getClient_url());
        }
    }
    protected void playDialogMedia(String type) {
        // The busy check comes before the debounce, and the call then starts directly without
        // fetching abilities.
        if (CallDialogManager.getInstance().checkBusy()) return;
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {//防抖
            return;
        }
        presenter.startCall(type);
    }

    @Override
    public void onMessagePending(int position) {
        ChatMsgDM chatMsgDM = presenter.getMessage(position);
        // Opens the detail page of the message's sender.
        presenter.getRouter().openUserDetail(chatMsgDM.getSender_id());
    }

    @Override
    public void onMediaLoaded(int position) {
        // Hides the loading spinner only if the row is on screen. A matching playingPosition still
        // calls playAudioAt when the row is off screen, in which case the view passed is null.
        if (layoutManager==null){
            return;
        }
        // 隐藏加载转圈
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            if (view.findViewById(R.id.progress_status)!=null){
                setVisibility(view.findViewById(R.id.progress_status), View.GONE);
            }
        }

        // 如果是当前播放的音频且刚刚加载完成，开始播放
        if (playingPosition == position) {
            playAudioAt(position, view);
        }
    }

    @Override
    public void onLoadFailed(int position) {
        // The toast appears even when layoutManager is null, because it comes before that check;
        // after the spinner is hidden, playback moves on to the next candidate.
        showToast("加载失败，请重试！");
        if (layoutManager==null){
            return;
        }
        // 隐藏加载转圈
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            if (view.findViewById(R.id.progress_status)!=null){
                setVisibility(view.findViewById(R.id.progress_status), View.GONE);
            }
        }
        playNextAudio();
    }

    @Override
    public void onInteractionReceived(InterAction action) {
        // Only input-status interactions are handled: status 1 shows the other side as typing, and
        // any other status hides it.
        if (action.isInputtStatus()) {
            //处理输入状态
            if (action.getStatus() == 1) {
                presenter.showOtherInputting();
            } else {
                presenter.hideOtherInputting();
            }
        }
    }

    /**
     * A missing list counts as being at the bottom; canScrollVertically(1) is false once no more
     * content lies below.
     */
    public boolean isScrolledToBottom() {
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * 滚动到底部
     */
    protected void scrollToBottom() {
        int itemCount = presenter.getMessages().size();
        int lastItemPosition = itemCount - 1;

        // Both bounds come from the presenter's message count, not the adapter's. With 0 messages
        // nothing runs, with 1 or 2 only the smooth scroll runs, and from 3 messages on the list
        // first jumps to the next-to-last index.
        if (lastItemPosition > 1) {
            recyclerView.scrollToPosition(lastItemPosition - 1);
        }
        if (lastItemPosition >= 0) {
            recyclerView.smoothScrollToPosition(lastItemPosition);
        }
    }

    /**
     * Builds the preview from every image message, using each one's big image URL. previewIndex
     * ends at the last index whose id matches the tapped message, and stays 0 when none matches,
     * so the first image opens.
     */
    private void previewImage(int position) {
        List<ChatMsgDM> list = presenter.getImageMessages();
        int previewIndex = 0;
        List<LocalMedia> results = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (presenter.getMessage(position).getId() == list.get(i).getId()) {
                previewIndex = i;
            }
            LocalMedia localMedia = new LocalMedia();
            localMedia.Cg5("image/jpeg");
            localMedia.eB0(list.get(i).getImage().getBig_url());
            results.add(localMedia);
        }
        PictureSelectUtil.preview(previewIndex, results);
    }

    protected void openCamera() {
        // The camera does not open while a call is busy.
        if (CallDialogManager.getInstance().checkBusy()) return;
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            // 图片选择
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList != null && selectList.size() > 0) {
                presenter.sendImages(selectList);
            }
        }else if (requestCode==909){
            //相机
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList != null && selectList.size() > 0) {
                LocalMedia localMedia = selectList.get(0);
                // Joins the two values with an uppercase X, so 1080 and 1920 give "1080X1920".
                String resolution = localMedia.hd12() + "X" + localMedia.cZ13();
                presenter.sendCameraImage(localMedia.eB0(),resolution);
            }

        }else if (requestCode==28){//快捷回复
            String str = data.getStringExtra("str");
            if (!TextUtils.isEmpty(str)){
                presenter.sendQuickText(str,"fast_word");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chatInput != null) {
            // Every touch reaches chatInput before normal dispatch, and the dispatch result is
            // passed on unchanged.
            chatInput.handleTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Merges scroll requests: while a scroll message is pending, new requests are dropped;
     * otherwise scrollToBottom runs 100 ms later. A layout change and a panel opening within 100
     * ms therefore produce one scroll.
     */
    protected void scheduleScroll() {
        if (handler.hasMessages(scrollMessage)) {
            return;
        }
        handler.sendEmptyMessageDelayed(scrollMessage, 100);
    }

    /**
     * Starting after playingPosition, finds the first audio message with status 2 that was not
     * sent by this user and plays it with its row view, which is null when the row is off screen.
     * If the current position is already the last index, or no match exists, playingPosition goes
     * back to -1. For example, playing 3 with message 5 matching plays 5.
     */
    private void playNextAudio() {
        if (playingPosition == -1 || layoutManager == null) return;
        if (playingPosition >= (presenter.getMessages().size() - 1)) {
            playingPosition = -1;
            return;
        }

        boolean hasPlayNext = false;
        for (int i = playingPosition + 1; i < presenter.getMessages().size(); i++) {
            if (presenter.getMessage(i).isAudio() && presenter.getMessage(i).getStatus() == 2 && !presenter.getMessage(i).isSelfSend()) {
                View view = layoutManager.findViewByPosition(i);
                playAudioAt(i, view);
                hasPlayNext = true;
                break;
            }
        }
        if (!hasPlayNext) {
            playingPosition = -1;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the draft and posts the event, and super.onKeyDown still runs, so default
        // back handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //按下BACK键
            exitChat();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 退出聊天界面
     */
    public void exitChat() {
        // The draft text is saved before the Integer event 24 is posted on the default EventBus.
        if (chatInput != null) {
            chatInput.saveContent();
        }

        EventBus.getDefault().post(24);
    }
    private void showMoreMenu() {
        // Without a loaded other user no menu appears. The follow and block labels reflect the
        // user's current state, and each item's type selects the branch in dialogListener.
        if (presenter.getOtherUser() == null) {
            return;
        }
        List<DialogItem> list = new ArrayList<>();
        list.add(new DialogItem(getString(R.string.find_data), "look_person_info", -1));
        list.add(new DialogItem(getString(presenter.getOtherUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        list.add(new DialogItem(getString(R.string.report), "report", -1));
        list.add(new DialogItem(getString(presenter.getOtherUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        list.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        ActionDialog dialog = new ActionDialog(mActivity, list);
        dialog.setActionListener(dialogListener);
        dialog.show();
    }
    // 弹窗显示按钮
    public void showButtonDialog(List<DialogButton> buttonList) {
        List<DialogItem> list = new ArrayList<>();
        for (DialogButton buttonBean : buttonList) {
            DialogItem item = new DialogItem(buttonBean.getTitle(), R.color.black_color);
            if (buttonBean.isIs_lock()) {
                item.setIcon(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(buttonBean.getPrice_text())) {
                item.setSubTitle("(" + buttonBean.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(buttonBean.getType())) {
                item.setType(buttonBean.getType());
            }
            list.add(item);
        }
        list.add(new DialogItem("取消", R.color.other_color));
        ActionDialog dialog = new ActionDialog(getContext(),list);
        dialog.setActionListener(dialogListener);
        dialog.show();
    }
    @Override
    public BasePresenter getPresenter() {
        // Created on first use; every later call returns the same instance.
        if (presenter == null) {
            presenter = new EllaTecPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAbilitiesUpdated(AbilitiesP abilities, boolean isSend) {
        // A null response, or one with no dialog entries, does nothing. isSend true lists the
        // buttons; false follows the same video path as the menu's video item.
        if (abilities == null || abilities.getDialog() == null || abilities.getDialog().size() < 1) {
        } else {
            if (isSend) {
                // 弹窗显示按钮
                showButtonDialog(abilities.getDialog());
            } else {
                DialogButton video = presenter.getDialogButton("video");
                if (video != null && video.getTip_popup() != null) {
                    video.setError_code(-2);
                    presenter.handleDialogButton(video, false);
                } else {
                    presenter.startCall("video");
                }
            }
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onRedPacketOpened(RedPacket redPacket, int index) {
        this.redPacketIndex=index;
        // The claim dialog appears only for an unclaimed packet sent by the other user; every
        // other case, including a packet this user sent, opens the client URL.
        if (redPacket.getStatus()==0&&!presenter.getMessage(index).isSelfSend()){
            new RedPacketDialog(getContext(), redPacket).setResultCallback(new RedPacketDialog.RedPacketResultCallback() {
                @Override
                public void onResult(RedPacket redPacket) {
                    presenter.receiveRedPacket(redPacket,redPacketIndex);
                }
            }).show();
        }else{
            presenter.openUrl(redPacket.getClient_url());
        }
    }

    @Override
    public void onUserUpdated(User user) {
        // Updates the title, stores the user's info through ChatListDM.updateUserInfo, and closes
        // the remark dialog if one was created.
        setText(R.id.txt_top_center, user.getShowName());
        ChatListDM.updateUserInfo(user);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
        }
    }

    private void playAudioAt(int position, View itemView) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter may not exist yet, so pausing is guarded here.
        if (presenter!=null){
            presenter.pauseChat();
        }
    }
    @Override
    public void onChatListChanged(ChatListDM chatListDM) {
        if (chatListDM == null) {
            return;
        }

        // The ids still come from the original userForm, not from chatListDM; the presenter then
        // reloads, and the router opens the chat for chatListDM's user.
        if (chatInput != null) {
            chatInput.setChatUserIds(userForm.userid, presenter.getCurrentUser().getId());
        }
        presenter.reloadChat(false);
        presenter.getRouter().openChat(chatListDM.getUserId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting this flag stops any pending onDataChanged retries. The adapter is released and
        // set to null, so the adapter-guarded callbacks do nothing afterwards.
        destroyed = true;
        presenter.getRouter().onChatClosed();
        releaseChatInput();//ChatInputAu 释放资源
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
    }

    private void releaseChatInput() {
        // Releases the input and detaches its callback before dropping both references; the null
        // check makes a second call do nothing, and later chatInput-guarded calls are skipped.
        if (chatInput != null) {
            chatInput.release();
            chatInput.setCallback(null);
            inputCallback = null;
            chatInput = null;
        }
    }



}
