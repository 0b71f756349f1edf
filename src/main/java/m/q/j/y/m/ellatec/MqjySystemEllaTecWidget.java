/*
 * Hosts one chat screen. After creation it reads the chat id from its parameters, gives it to the
 * presenter, installs a ChatAdapter backed by that presenter, and asks the presenter to load
 * messages. The presenter reports back through the EllaTecView methods. List refreshes end in
 * onDataChanged, which notifies the adapter and scrolls to the newest message when the scroll is
 * forced or the list is already near the bottom. ChatInput events (sent text, voice recordings,
 * camera, picture picks, finger and dice games) become presenter send calls and typing notices.
 * onAfterCreate uses the presenter field without a null check, so getPresenter must have created
 * it first.
 */
package m.q.j.y.m.ellatec;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinputau.ChatInput;
import com.braletia.chatinputau.voice.RecordListener;
import com.braletia.chatinputau.voice.VoicePlayer;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class MqjySystemEllaTecWidget extends BaseWidget implements View.OnClickListener, EllaTecView {

    /**
     * Kept in a field so the input callbacks can switch its scrolling off while the keyboard or a
     * panel is open, and back on 200 ms after a panel closes.
     */
    private ScrollLayoutManager layoutManager;
    private ChatAdapter adapter;
    private ChatInput chatInput;

    /**
     * Seconds since the epoch of the last typing notice. onTextChanged3 uses it to send at most
     * one notice every 5 seconds.
     */
    private long lastSendTime;

    protected VoicePlayer voiceRecordView;
    /**
     * List index of the audio message currently queued for playback, or -1 when none is.
     * playNextAudio searches forward from it.
     */
    private int playingPosition = -1;
    private RecyclerView recyclerView;
    private EllaTecPresenter presenter;

    /**
     * 列表高度变化时，延迟滚动到底部
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a height change triggers the scroll, for example when the list shrinks as the
            // keyboard opens. Width-only changes are ignored.
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };

    private ChatInput.ItemClickListener itemClickListener = new ChatInput.ItemClickListener() {
        @Override
        public void onItemClick(String id) {
            // Ids come from ChatInput as strings. An id not listed here does nothing.
            if (TextUtils.equals(id, "image")) {
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(id, "camera")) {
                openCamera();
            } else if (TextUtils.equals(id, "video_call")) {//视频通话
                if (presenter.getVideoCall() == null) {
                    return;
                }
            } else if (TextUtils.equals("guessing_game", id)) {//碰个手指
                openGuessingGame();
            } else if (TextUtils.equals("dice", id)) {//摇个骰子
                openDice();
            }
        }
    };


    private ChatInput.ChatInputCallback inputCallback = new ChatInput.ChatInputCallback() {
        @Override
        public void onSendMessage(int type, String content) {
            // Drops a second send fired in quick succession, so one tap does not post the same
            // text twice.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            presenter.sendText(content);
        }

        @Override
        public void onKeyboardShown() {
            // Opening the keyboard counts as typing. Scrolling is frozen so the list stays still
            // while the delayed refresh moves it to the newest message.
            presenter.startInput("text");
            if (layoutManager != null) {
                layoutManager.setCanScroll(false);
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelShown(View panel) {
            // Only the emoticon panel sends a typing notice; other panels just freeze scrolling
            // and schedule the scroll.
            if (panel.getId() == R.id.el_emoticon_panel) {
                presenter.startInput("text");
            }
            if (layoutManager != null) {
                layoutManager.setCanScroll(false);
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged3(CharSequence s) {
            //发送typing
            if (System.currentTimeMillis() / 1000 - lastSendTime >= 5) {
                // Reached only after at least 5 whole seconds have passed. For example, with
                // lastSendTime 100, a change at second 103 sends nothing, while one at second 105
                // sends a notice and stores 105.
                lastSendTime = System.currentTimeMillis() / 1000;
                presenter.startInput("text");
            }
        }

        @Override
        public void onPanelClosed() {
            // Scrolling is turned back on only after a 200 ms delay; until then the list keeps
            // ignoring scroll gestures.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager != null) {
                        layoutManager.setCanScroll(true);
                    }
                }
            }, 200);
        }
    };

    /**
     * 语音播放控制
     */
    private VoicePlayer.PauseListener voiceStateListener = new VoicePlayer.PauseListener() {
        @Override
        public void onPaused() {
        }
    };

    /**
     * 语音录音、是否有权限、开始录音、结束录音、取消录音
     */
    protected RecordListener voiceListener = new RecordListener() {
        @Override
        public void onRecordFinished(String audioPath, long duration) {
            MLog.i("dana", "录音完成");
            // The audio input state started in onRecordStart is ended before the recorded file
            // path and its duration go to the presenter for sending.
            presenter.endInput("audio");
            presenter.sendAudio(audioPath, duration);
        }

        @Override
        public void onRecordError(String error) {
            MLog.i("dana", "录音出错啦!");
            showToast(R.string.record_error);
            // Finish, error and cancel all call endInput("audio"), so every recording that started
            // is also closed with the presenter.
            presenter.endInput("audio");
        }

        @Override
        public void onPermissionHint(String message) {
            showToast(message);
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
            presenter.startInput("audio");
            //关闭正在播放的录音
            if (voiceRecordView != null) {
                // Pauses any voice message that is playing, so playback does not continue while a
                // new recording is made.
                voiceRecordView.pause();
            }
        }

        @Override
        public void onRecordCancel() {
            presenter.endInput("audio");
        }

        @Override
        public boolean needsPermission() {
            if (CallDialogManager.getInstance().checkBusy()) {
                return false;
            }
            return true;
        }

        @Override
        public void onRecordEnd() {
            MLog.i("dana", "录音时间太短了。。。");
        }

        @Override
        public void onRecordPrepare() {

        }

        @Override
        public void onTimeWarning() {

        }

        @Override
        public void onRecordTick() {

        }
    };

    public MqjySystemEllaTecWidget(Context context) {
        super(context);
    }

    public MqjySystemEllaTecWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjySystemEllaTecWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.system_chat_widget_mqjy_au);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both switched off, so onRefresh is not driven by swipe
        // gestures on this screen.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);

        chatInput = (ChatInput) findViewById(R.id.chat_input);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Stored in the field before being installed, because the input callbacks and the media
        // callbacks reach rows through this same instance.
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String id = getParamStr();
        // Without a chat id there is nothing to show, so the screen closes and the rest of setup
        // is skipped.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }

        // The id must be numeric, since parseInt throws on anything else. It is set before the
        // adapter and the load call, which both depend on the presenter knowing the chat.
        presenter.setChatId(Integer.parseInt(id));

        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        chatInput.startRecording(getActivity(), FileUtil.getCachePath());
        chatInput.setItemClick(itemClickListener);
        // The input bar stays visible only for the chat whose id is "2"; every other chat hides
        // it.
        if (!TextUtils.equals(String.valueOf(2), id)) {
            setVisibility(chatInput, View.GONE);
        }
        // Loading is requested before the initial-load flag is set on the presenter.
        presenter.loadMessages();
        presenter.setInitialLoad(true);
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        // Registers the back area, which onClick handles by closing the screen.
        setViewOnClick(R.id.view_top_left, this);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Listeners are attached here rather than in onCreateContent; chatInput must already have
        // been found by then.
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputCallback);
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
        presenter.loadMore();
    }

    @Override
    public void onItemRangeChanged(int start, int end) {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(start, end);
        }
    }

    @Override
    public void onDataChanged(boolean scroll_bottom, boolean forceUpdate) {
        if (recyclerView == null) {
            return;
        }
        // forceUpdate handles the refresh at once. Otherwise the work is posted to the
        // RecyclerView's queue and runs on a later main-thread turn.
        if (forceUpdate) {
            scrollToBottomIfNeeded(scroll_bottom);
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToBottomIfNeeded(scroll_bottom);
                }
            });
        }
    }

    /**
     * Always notifies a full data change first. It then scrolls to the end if the scroll is
     * forced, if the list cannot move further down, or if the first visible row is within the last
     * two messages. With 20 messages, that last test needs a first visible position above 17, so
     * 18 or 19.
     */
    private void scrollToBottomIfNeeded(boolean forceScroll) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return;
        }
        if (forceScroll || isRecyclerAtBottom() || layoutManager.findFirstVisibleItemPosition() > presenter.getMessages().size() - 3) {
            MLog.i("milo", "datachanged");
            scrollToLastMessages();
        }
    }

    @Override
    public void refreshMessages() {
        // Always deferred and never forced, so it scrolls only when the list is already at or near
        // the bottom.
        onDataChanged(false, false);
    }

    public boolean isRecyclerAtBottom() {
        if (recyclerView == null) {
            // With no list yet, it reports being at the bottom.
            return true;
        } else {
            // canScrollVertically(1) is false once no content remains below, meaning the last row
            // is fully on screen.
            return !recyclerView.canScrollVertically(1);
        }
    }

    protected void scrollToLastMessages() {
        // Jumps instantly to the second-to-last message, then smooth-scrolls the final step, so a
        // long list does not animate all the way. With 10 messages it jumps to 8 and
        // smooth-scrolls to 9. With 2, index 0 fails the > 0 test and only the smooth scroll to 1
        // runs. With none, nothing happens.
        int lastMsgPosition = presenter.getMessages().size() - 1;
        int secondMsgPosition = lastMsgPosition - 1;
        if (secondMsgPosition > 0) {
            recyclerView.scrollToPosition(secondMsgPosition);
        }
        if (lastMsgPosition >= 0) {
            recyclerView.smoothScrollToPosition(lastMsgPosition);
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only audio and image rows react to a click. Audio clicks are ignored while
        // CallDialogManager reports a busy state.
        ChatMsgDM msgDM = presenter.getMessage(position);
        if (msgDM.isAudio()) {
            if (CallDialogManager.getInstance().checkBusy()) {
                return;
            }
            playAudio(position, view);
        } else if (msgDM.isImage()) {
            previewImages(position);
        }
    }

    private void previewImages(int position) {
        if (chatInput != null) {
            chatInput.hideInputPanels();
        }
        // The preview is built from image messages only, so the clicked list position has to be
        // translated into its index within that subset.
        List<ChatMsgDM> messages = presenter.getImageMessages();
        MLog.i("dana", "图片数量:" + messages.size());

        List<LocalMedia> images = new ArrayList<>();
        // Stays 0 if the clicked message is not found among the image messages, so the preview
        // then opens at the first picture.
        int currentPosition = 0;
        for (int i = 0; i < messages.size(); i++) {
            // Matches by message id. The clicked message is looked up again from the presenter on
            // each pass of the loop.
            if (messages.get(i).getId() == presenter.getMessage(position).getId()) {
                currentPosition = i;
            }
            LocalMedia image = new LocalMedia();
            //设置图片类型 image/jpeg
            image.Cg5("image/jpeg");
            if (!TextUtils.isEmpty(messages.get(i).getImage().getBig_url())) {
                image.eB0(messages.get(i).getImage().getBig_url());
            } else {
                image.eB0(messages.get(i).getImage().getBig_url());
            }
            MLog.i("dana", "url:" + messages.get(i).getImage().getBig_url());
            images.add(image);
        }
        PictureSelectUtil.preview(currentPosition, images);
    }


    /**
     * 打开碰指头游戏
     */
    protected void openGuessingGame() {
        // Guards against double taps, then sends the game value 15. openDice does the same with
        // 16.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame(15);
    }

    /**
     * 打开摇骰子游戏
     */
    private void openDice() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame(16);
    }


    protected void openCamera() {
        // Does nothing while a call is busy. Otherwise it sends an "image" typing notice before
        // the camera opens.
        if (CallDialogManager.getInstance().checkBusy()) {
            return;
        }
        //给正在问答的人发typing
        presenter.startInput("image");
        PictureSelectUtil.openCamera();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ChatInput sees every touch on the screen before normal dispatch continues; the event is
        // not consumed here.
        if (chatInput != null) {
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void scrollToBottomDelayed() {
        // new Handler() binds to the calling thread's Looper. After 100 ms, refreshMessages runs,
        // which scrolls only if the list is near the bottom.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMessages();
            }
        }, 100);
    }

    private void playAudio(int position, View view) {

    }

    private void playNextAudio() {
        // Searches forward from the current index for the next message that is audio, has status 2
        // and was not sent by the current user. playingPosition is cleared when no such message
        // exists or the current one is already last.
        if (playingPosition == -1) {
            return;
        }
        boolean hasAudio = false;
        // For example, with 5 messages and playingPosition 4, nothing follows it, so the playback
        // index resets to -1.
        if (playingPosition >= presenter.getMessages().size() - 1) {
            playingPosition = -1;
            return;
        }
        for (int i = playingPosition + 1; i < presenter.getMessages().size(); i++) {
            if (presenter.getMessage(i).isAudio() && presenter.getMessage(i).getStatus() == 2 && !presenter.getMessage(i).isSelfSend()) {
                hasAudio = true;
                MLog.i("kai", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.findViewByPosition(i));
                // The row view is null when that position is not laid out on screen.
                playAudio(i, layoutManager.findViewByPosition(i));
                break;
            }
        }
        if (!hasAudio) {
            playingPosition = -1;
        }
    }

    @Override
    public void onUserUpdated(User user) {

    }

    @Override
    public void onUserLoaded(User user) {
        // The assistant chat gets a fixed title instead of the other user's nickname.
        if (presenter.isAssistant()) {
            setText(R.id.txt_top_center, "小助手");
        } else {
            setText(R.id.txt_top_center, user.getNickname());
        }

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onMessagePending(int position) {

    }

    @Override
    public void onUserShown(User user) {

    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onChatReceived(Chat chat) {

    }

    @Override
    public void onInteractionReceived(InterAction interAction) {

    }

    @Override
    public void onAbilitiesUpdated(AbilitiesP p, boolean success) {

    }

    @Override
    public void onRedPacketOpened(RedPacket packet, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pickers that were cancelled or failed are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //图片
            case 15:
                // Case 15 is the same value passed last to selectImage in itemClickListener. The
                // whole non-empty selection is handed to sendImages.
                List<LocalMedia> mSelectList = PictureSelectUtil.getSelectResult(data);
                if (mSelectList != null && mSelectList.size() > 0) {
                    presenter.sendImages(mSelectList);
                }
                break;

            case 909:
                List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                if (selectList != null && selectList.size() > 0) {
                    // Only the first selected item is sent, along with a size string made by
                    // joining two of its values around an "X".
                    LocalMedia media = selectList.get(0);
                    String size = String.valueOf(media.hd12() + "X" + media.cZ13());
                    presenter.sendImage(media.eB0(), size);
                }
                break;
        }
    }

    @Override
    public void onMediaLoaded(int messageId) {
        int position = messageId;
        // findViewByPosition returns null for rows that are not laid out, so the progress
        // indicator is hidden only when the row is on screen.
        View view = layoutManager.findViewByPosition(position);
        if (null != view && null != view.findViewById(R.id.progress_status)) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        // If the loaded row is the one queued for playback, playAudio is called for it again now
        // that its media is available.
        if (playingPosition == position) {
            playAudio(position, view);
        }
    }

    @Override
    public void onLoadFailed(int messageID) {
        int position = messageID;
        showToast("加载失败，请重试！");
        View view = layoutManager.findViewByPosition(position);
        if (null != view && null != view.findViewById(R.id.progress_status)) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        // After a failed load, the search moves on to the next eligible audio message.
        playNextAudio();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back area registered in onAfterCreate closes the screen.
        if (id == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first request and reused afterwards, so the adapter and all callbacks
        // share one presenter.
        if (null == presenter) {
            presenter = new EllaTecPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and lets go of the input bar.
        releaseInput();
    }

    private void releaseInput() {
        if (chatInput != null) {
            // ChatInput is released, its callback cleared, and the reference dropped, so the
            // release runs only once even if this is reached again.
            chatInput.release();
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }


}
