/*
 * Drives a one-to-one chat screen: it builds the message list, input bar, gift panel, banner and
 * header views, forwards user actions to a MqjyChatPresenter, and applies the presenter's
 * callbacks (messages changed, user info, call abilities, red packets, interactions) back onto the
 * views. The presenter is created lazily by getPresenter and used from onCreateContent onward.
 * onAfterCreate reads the peer's UserForm, binds the presenter to it, wires the adapter and input,
 * then loads data and starts listening. Scrolling to the newest message runs through
 * scrollToBottom, scrollIfNeeded, scheduleLayoutCheck and scrollToLatest, while the text draft is
 * saved on leaving and restored per peer on creation.
 */
package m.q.j.y.m.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.adapter.KeyboardMenuAdapter;
import com.braletia.chatinput.voice.VoicePlayer;
import com.braletia.chatinput.voice.VoiceRecordListener;
import com.app.permission.PermissionManager2;
import com.app.listener.ConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceFactory;
import com.app.controller.ServiceHub;
import com.app.dialog.ActionDialog;
import com.app.dialog.SealAccountDialog;
import com.app.thread.ThreadManager;
import com.app.menu.DialogItem;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatAssistantMenu;
import com.app.model.protocol.bean.ChatRewardGuide;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.statusbar.StatusBarHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.GiftView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.kiwi.util.ScrollHelper;
import com.bravatro.kiwi.util.ViewAnimator;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.RemarkDialog;
import com.bravatro.kiwi.dialog.RewardGuideDialog;
import com.bravatro.kiwi.dialog.SelectTopicDialog;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.WsTipView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MqjyChatWidget extends BaseWidget implements ChatView, FastReplyListView.FastReplyCallback
{
	private String logTag = "chat";
	public MqjyChatWidget(Context context)
	{
		super(context);
	}

	public MqjyChatWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MqjyChatWidget(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	private ChatInput2 chatInput;
	/**
	 * Index of the voice message treated as playing, or -1 for none; playNextAudio scans forward
	 * from it and sets it back to -1 when nothing eligible follows.
	 */
	private int playingAudioPosition = -1;
	/**
	 * True only until the first onResume, which passes it to presenter.refresh so the presenter
	 * can tell the first refresh from later ones.
	 */
	private boolean firstResume = true;
	private RecyclerView chatRecycler;
	private MqjyChatPresenter presenter;
	private TextView unreadCountView;
	private ChatMessageAdapter chatAdapter;
	private View followLayout;
	private GiftView giftView;
	private RemarkDialog remarkDialog;
	private TextView topCenterText;
	private FastReplyListView fastReplyList;
	private ChatListDM chatListDM;
	private ImageView callImage;
	private PagerIndicator bannerIndicator;
	private SliderLayout bannerSlider;
	private WsTipView wsTip;
	private View bannerLayout;
	private ImageView chatBackground;
	private ImageView intimacyIcon;
	private SVGAImageView intimacySvga;
	private UserForm userForm;
	private ProgressBar rewardProgress;
	private LinearLayout rewardGuideLayout;
	/**
	 * Same instance that is set on chatRecycler; it is kept so the audio callbacks can look up
	 * on-screen rows by adapter position.
	 */
	private LinearLayoutManager chatLayoutManager;

	@Override
	protected void onCreateContent()
	{
		// The presenter must already exist here, because getSelfUser and getNavigator are called
		// on it below, so this relies on getPresenter having run first.
		loadLayout(R.layout.chat_widget_mqjy);
		wsTip = (WsTipView) findViewById(R.id.view_ws_tip);
		chatInput = (ChatInput2) findViewById(R.id.chat_input);
		if (presenter.getSelfUser().isWomen())
		{
			// For users whose profile reports isWomen, the voice panel is toggled once, 100 ms
			// after creation, through the input view's own message queue.
			chatInput.postDelayed(new Runnable() {
				@Override
				public void run()
				{
					chatInput.toggleVoicePanel();
				}
			},100);
		}

		followLayout =  findViewById(R.id.arl_follow);

		callImage = (ImageView) findViewById(R.id.iv_call);
		unreadCountView = (TextView) findViewById(R.id.tv_unread_count);
		rewardProgress = (ProgressBar) findViewById(R.id.pb_reward_guide);
		bannerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
		bannerSlider = (SliderLayout)findViewById(R.id.slider_banner);
		// The slider draws its page dots into the separate PagerIndicator view instead of its own
		// built-in one.
		bannerSlider.setCustomIndicator(bannerIndicator);
		chatRecycler = (RecyclerView) findViewById(R.id.recyclerview);
		chatLayoutManager = new ChatScrollLayoutManager(getContext());
		chatRecycler.setLayoutManager(chatLayoutManager);
		giftView = (GiftView) findViewById(R.id.giftview);

		bannerLayout = findViewById(R.id.fl_bannner);
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		// Only pull-down refresh is enabled; it loads older messages through presenter.loadMore,
		// and requestDataFinish stops the spinner.
		smartRefreshLayout.setEnableAutoLoadMore(false);
		smartRefreshLayout.setEnableLoadMore(false);
		smartRefreshLayout.setEnableRefresh(true);
		smartRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout)
			{
				MqjyChatWidget.this.onRefresh(refreshLayout);
			}
		});
		intimacyIcon = (ImageView) findViewById(R.id.iv_intimacy_icon);
		intimacySvga = (SVGAImageView) findViewById(R.id.svg_intimacy);

		firstChatSvga = (SVGAImageView) findViewById(R.id.svga_first_chat_guide);
		chatBackground = (ImageView) findViewById(R.id.iv_chat_bg);
		presenter.getNavigator().setInteraction((InterAction) null);
		titleLayout = findViewById(R.id.layout_title);
		// The fast-reply strip is set up and shown only when the logged-in user is not male;
		// otherwise fastReplyList stays null, and refreshFastReply and onFastReply skip it.
		if (!BaseRuntimeData.getInstance().getUser().isMan())
		{
			fastReplyList = (FastReplyListView) findViewById(R.id.fast_reply_list_view);
			fastReplyList.setIFastReplyCallback(this);
			fastReplyList.setVisibility(View.VISIBLE);
		}
		topCenterText = (TextView) findViewById(R.id.txt_top_center);
		StatusBarHelper.getInstance().applyTitleBar(getActivity(), titleLayout);
		// Must run after firstChatSvga is found above, since both branches of showFirstChatGuide
		// touch that view.
		showFirstChatGuide();

	}

	/**
	 * Set once the follow tip has been made visible, so showFollowTip shows it at most once per
	 * widget instance.
	 */
	private boolean followTipShown;
	private View titleLayout;

	/**
	 * Plays the first-chat animation once, only while the per-user "first_chat" flag is still true
	 * (it defaults to true). The flag is cleared at once, so later chats take the hide branch.
	 * Example: a new user's first chat plays it, and every chat after that hides it.
	 */
	private void showFirstChatGuide()
	{
		if (SPManager.getInstance().getUserIdBoolean("first_chat", true))
		{
			firstChatSvga.setLoops(1);
			firstChatSvga.setImageResource(R.mipmap.icon_first_chat_common_guide_mqjy);
			firstChatSvga.playAsset("first_chat_guide.svga");
			firstChatSvga.setVisibility(View.VISIBLE);
			SPManager.getInstance().putUserIdBoolean("first_chat", false);
		}
		else
		{
			hideFirstChatGuide();
		}
	}

	/**
	 * Shows the total unread count on the badge, capped as "99+"; a count of 0 or less hides the
	 * badge. Example: 7 shows "7" and 150 shows "99+". The work is posted to the badge view, so it
	 * runs on the UI thread even when an EventBus event triggers it.
	 */
	private void updateUnreadCount()
	{
		unreadCountView.post(new Runnable() {
			@Override
			public void run()
			{
				int unreadCount = ChatListDM.getChatUnreadCount();
				if (MLog.debug)
				{
					MLog.d(logTag,"unreadcount:" + unreadCount);
				}
				if (unreadCount > 0)
				{
					unreadCountView.setVisibility(View.VISIBLE);
					if (unreadCount > 99)
					{
						unreadCountView.setText("99+");
					}
					else
					{
						unreadCountView.setText("" + unreadCount);
					}

				}
				else
				{
					unreadCountView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void refreshFastReply()
	{
		// Null when the strip was not set up in onCreateContent; the refresh itself is posted to
		// the view's queue.
		if (fastReplyList != null)
		{
			fastReplyList.post(new Runnable() {
				@Override
				public void run()
				{
					fastReplyList.refresh();
				}
			});
		}
	}

	@Override
	protected void onAfterCreate()
	{
		super.onAfterCreate();
		// Registered here and unregistered in onDestroy; onEventMainThread receives the integer
		// events.
		EventBus.getDefault().register(this);
		// getParam may hold something other than a UserForm, and a failed cast is treated the same
		// as having no form.
		try
		{
			userForm = (UserForm) getParam();
		}
		catch (Exception ignored)
		{
			userForm = null;
		}
		if (MLog.debug)
		{
			MLog.d(logTag,"ChatWidget onAfterCreate userForm " + userForm);
		}
		// Without a peer the screen closes at once and nothing below runs, so presenter.initUser
		// never happens in that case.
		if (userForm == null)
		{
			finish();
			return;
		}
		topCenterText.setText(userForm.getNickName());
		// When the form carries an avatar, it is loaded and passed through loader.transform into
		// the chat background; a null bitmap at either step leaves the background untouched.
		if (chatBackground!=null && !TextUtils.isEmpty(userForm.getAvatar_url())) {

			ImageLoader loader = new ImageLoader(-1);
			loader.loadBitmap(userForm.getAvatar_url(), new RequestDataCallback() {
				@Override
				public void dataCallback(Object object) {
					showBitmap((Bitmap) object);
				}

				public void showBitmap(Bitmap bitmap) {
					if (bitmap != null) {
						Bitmap blurred = loader.transform(getContext(), bitmap, 2);
						if ( blurred!=null)
						{
							chatBackground.setImageBitmap(blurred);
						}
					}
				}
			});
		}
		updateUnreadCount();
		// initUser must come before giftView.init and the adapter, because both read the peer id
		// and user from the presenter.
		presenter.initUser(userForm);
		giftView.init(mActivity,presenter.getUserId(), null,false);
		chatAdapter = new ChatMessageAdapter(getContext(), presenter);
		chatRecycler.setAdapter(chatAdapter);
		// Any change in the list's height schedules a jump to the newest message through
		// layoutChangeListener.
		chatRecycler.addOnLayoutChangeListener(layoutChangeListener);
		chatInput.initVoice(getActivity(), FileUtil.getCachePath());
		// Restores the unsent draft saved for this peer and self-user pair; closeInput and
		// onChatSelected are what save it.
		chatInput.restoreContent(userForm.userid,presenter.getSelfUser().getId());
		chatInput.setMorePanelItems(presenter.getMenuItems(), inputMenuListener);
		chatInput.setViewVisibility(R.id.fl_call, presenter.isCallDisabled() ? View.GONE : View.VISIBLE);
		// Data is loaded before listening starts, and the EventBus integer 30 is posted
		// afterwards; onNewIntent posts the same value when it switches peers.
		presenter.loadData();
		presenter.startListening();
		EventBus.getDefault().post(30);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A "gift" action in the form opens the gift panel on the next resume only; clearing the
		// action keeps later resumes from reopening it.
		if (userForm != null && TextUtils.equals(userForm.action, "gift"))
		{
			userForm.action = "";
			closeGiftView();
		}
		presenter.resume();
		presenter.refresh(firstResume);
		firstResume = false;
		refreshFastReply();
		// chatInput is null after releaseViews has run in onDestroy.
		if (chatInput != null)
		{
			chatInput.resetVoiceButton();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try
		{
			userForm = (UserForm) getParam();
		}
		catch (Exception ignored)
		{
			userForm = null;
		}
		// Only a different peer id reinitializes the chat: the presenter is deactivated, rebound
		// to the new user, the gift view is retargeted and data is reloaded. The same peer, or an
		// unreadable param, leaves the current chat as it is.
		if (userForm!=null && userForm.userid!=presenter.getUserId())
		{
			presenter.setActive(false);
			presenter.initUser(userForm);
			giftView.setUserId(userForm.userid);
			presenter.loadData();
			EventBus.getDefault().post(30);
		}
	}

	@Override
	protected void addViewAction()
	{
		// All clicks below route through the single clickListener, which switches on the view id.
		super.addViewAction();
		chatInput.setVoiceListener(voiceListener);
		chatInput.setCallback(inputListener);
		giftView.setCallback(giftListener);
		setViewOnClick(R.id.view_top_left, clickListener);
		setViewOnClick(R.id.view_top_right, clickListener);
		setViewOnClick(R.id.iv_close_tip, clickListener);
		setViewOnClick(R.id.iv_gift, clickListener);
		setViewOnClick(R.id.svga_first_chat_guide, clickListener);
		setViewOnClick(R.id.iv_call, clickListener);
		setViewOnClick(R.id.ll_intimacy, clickListener);
		setViewOnClick(R.id.tv_follow, clickListener);
		setViewOnClick(R.id.iv_close_follow, clickListener);
		setViewOnClick(R.id.svg_intimacy, clickListener);

		setViewOnClick(R.id.iv_lift_user, clickListener);
		setViewOnClick(R.id.iv_select_topic, clickListener);
		setViewOnClick(R.id.ll_reward_guide, clickListener);
		chatRecycler.addOnScrollListener(scrollListener);
	}

	public void showButtonDialog(List<DialogButton> list)
	{
		// Turns each server DialogButton into a menu row. Locked buttons get a lock icon, a
		// non-empty price text becomes a bracketed subtitle (price text "20/min" shows as
		// "(20/min)"), and the button type is copied when present. A cancel row "取消" is always
		// appended last.
		List<DialogItem> items = new ArrayList<>();
		for (DialogButton button : list)
		{
			DialogItem item = new DialogItem(button.getTitle(),R.color.black_color);
			if (button.isIs_lock())
			{
				item.setIcon(R.mipmap.icon_dialog_status_lock);
			}
			if (!TextUtils.isEmpty(button.getPrice_text()))
			{
				item.setSubtitle("(" + button.getPrice_text() + ")");
			}
			if (!TextUtils.isEmpty(button.getType()))
			{
				item.setType(button.getType());
			}
			items.add(item);
		}
		items.add(new DialogItem("取消",R.color.other_color));
		ActionDialog chatDialog = new ActionDialog(getContext(),items);
		chatDialog.setActionListener(dialogListener);
		chatDialog.show();
	}

	private void openProfile()
	{
		// Does nothing until the presenter has loaded the peer user.
		if (presenter.getUser() == null)
		{
			return;
		}

		presenter.getNavigator().openUserDetailById(presenter.getUser().getId());

	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout)
	{
		presenter.loadMore();
	}

	/**
	 * Set when the gift item is picked while an input panel is showing; onPanelHidden then opens
	 * the gift panel and clears the flag.
	 */
	private boolean pendingGift = false;

	@Override
	public void requestDataFinish()
	{
		super.requestDataFinish();
		// Stops the pull-down refresh animation once the presenter reports a finished request,
		// including the loadMore started by onRefresh.
		if (this.smartRefreshLayout != null)
		{
			this.smartRefreshLayout.finishRefresh();
		}
	}

	@Override
	public void onItemRangeChanged(int pos, int count)
	{
		if (this.chatAdapter != null)
		{
			this.chatAdapter.notifyRangeChanged(pos, count);
		}
	}

	/**
	 * While the list is not attached to a window, this retries every 200 ms until it is. It keeps
	 * retrying while the list stays detached, until the widget is destroyed.
	 */
	@Override
	public void scrollToBottom(final boolean animate, final boolean force)
	{
		if (chatRecycler == null)
		{
			return;
		}
		if (!chatRecycler.isAttachedToWindow())
		{
			// A null adapter, as after onDestroy, ends the retry chain instead of posting another
			// attempt.
			if (chatAdapter == null)
			{
				return;
			}
			ThreadManager.getInstance().getMainThread().postDelayed(new Runnable() {
				@Override
				public void run()
				{
					scrollToBottom(animate, force);
				}
			},200);
			return;
		}
		// With force the check runs at once; otherwise it is handed to ScrollHelper.scrollThen as
		// a Runnable.
		if (force)
		{
			scrollIfNeeded(animate);
		}
		else
		{
			ScrollHelper.scrollThen(chatRecycler, new Runnable() {
				@Override
				public void run()
				{
					scrollIfNeeded(animate);
				}
			});
		}
	}

	/**
	 * Refreshes the adapter, then jumps to the newest message only if animate is set, the list is
	 * already at the bottom, or the first visible row is one of the last two messages. Example:
	 * with 20 messages the threshold is 17, so a first visible position of 18 scrolls, while 10
	 * leaves a user reading history in place.
	 */
	private void scrollIfNeeded(boolean animate)
	{
		MLog.i("chat","111 isScrollBottom() " + isAtBottom());
		if (chatAdapter != null)
		{
			chatAdapter.refresh();
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecycler.getLayoutManager();
		if (layoutManager == null)
		{
			return;
		}
		if (animate || isAtBottom() || layoutManager.findFirstVisibleItemPosition() > presenter.getMessages().size() - 3)
		{
			scrollToLatest();
		}
	}

	@Override
	public void onMessagesChanged()
	{
		// Every message change takes the non-forced path, so the scroll decision waits for
		// ScrollHelper.scrollThen and then goes through scrollIfNeeded.
		scrollToBottom(false, false);
	}

	@Override
	public void onItemChanged(int pos)
	{
		if (chatAdapter != null)
		{
			chatAdapter.notifyItemChangedAt(pos);
		}
	}

	@Override
	public void onAudioLoaded(int position)
	{
		if (chatLayoutManager == null)
		{
			return;
		}
		// findViewByPosition returns null for rows that are off screen, so the loading spinner is
		// hidden only on visible rows.
		View itemView = chatLayoutManager.findViewByPosition(position);
		if (itemView != null && itemView.findViewById(R.id.progress_status) != null)
		{
			setVisibility(itemView.findViewById(R.id.progress_status), View.GONE);
		}
		if (playingAudioPosition == position)
		{
			onAudioFinished(position, itemView);
		}
	}

	@Override
	public void onLoadFailed(int position)
	{
		// Shows a retry toast, hides the visible row's spinner, then moves on to the next eligible
		// voice message through playNextAudio.
		showToast("加载失败，请重试！");
		if (chatLayoutManager == null)
		{
			return;
		}
		View itemView = chatLayoutManager.findViewByPosition(position);
		if (itemView != null && itemView.findViewById(R.id.progress_status) != null)
		{
			setVisibility(itemView.findViewById(R.id.progress_status), View.GONE);
		}
		playNextAudio();
	}

	/**
	 * Dispatches more-panel items by their type string; types it does not know are ignored.
	 */
	private KeyboardMenuAdapter.OnMenuItemClickListener inputMenuListener = new KeyboardMenuAdapter.OnMenuItemClickListener()
	{
		@Override
		public void onMenuItemClick(String type)
		{
			if (TextUtils.equals(type, "image"))
			{
				// The final argument, 15, is the same value onActivityResult checks for the
				// multi-image result.
				PictureSelectUtil.selectImage(1, false, false, true, 15);
			}
			else if (TextUtils.equals(type, "camera"))
			{
				openCamera();
			}
			else if (TextUtils.equals(type, "conversation"))
			{
				presenter.handleCallAction(true);
			}
			else if (TextUtils.equals("guessing_game", type))
			{
				startGuessingGame();
			}
			else if (TextUtils.equals("dice", type))
			{
				rollDice();
			}
			else if (TextUtils.equals("send_redpacket", type))
			{
				// The red packet request goes through the chat service and carries the peer id as
				// a string.
				ServiceHub.getChatService().sendMessage(new RedPacket("send_redpacket","chat",String.valueOf(presenter.getUserId())));
			}
			else if (TextUtils.equals("gift", type))
			{
				if (chatInput == null)
				{
					return;
				}
				// Input is locked first. With no panel open, the gift panel opens now; otherwise
				// the soft input is hidden and pendingGift defers the opening until onPanelHidden.
				chatInput.lockInput();
				if (!chatInput.isPanelShowing())
				{
					closeGiftView();
				}
				else
				{
					pendingGift = true;
					chatInput.hideSoftInput();
				}
			}
		}
	};

	/**
	 * Replaces the centre title area with the intimacy header: the peer's avatar on the left and
	 * the self avatar on the right (both clickable), plus the level, the intimacy text and the
	 * peer's location. A null user leaves the header unchanged, and intimacyInfo must be non-null.
	 */
	private void showIntimacy(User user, IntimacyInfo intimacyInfo)
	{
		if (user == null)
		{
			return;
		}
		setVisibility(R.id.ll_center, View.GONE);
		setVisibility(R.id.cl_intimacy, View.VISIBLE);
		displayImageWithCacheable(R.id.iv_left_avatar, user.getAvatar_url(),
				R.mipmap.icon_default_avatar);
		displayImageWithCacheable(R.id.iv_right_avatar, presenter.getSelfUser().getAvatar_url(),
				R.mipmap.icon_default_avatar);
		setViewOnClick(R.id.iv_left_avatar, clickListener);
		setViewOnClick(R.id.iv_right_avatar, clickListener);
		intimacySvga.playUrl(intimacyInfo.getSvga_url());
		setText(R.id.tv_left_level, intimacyInfo.getDescribe());
		setText(R.id.tv_intimacy_value, intimacyInfo.getIntimacy_text());
		setText(R.id.tv_right_distance, user.getLocation_text());
	}

	@Override
	public void handleCallAbility(AbilitiesP abilitiesP, boolean isClickVoiceIcon)
	{
		// A null response or an empty dialog list does nothing. A tap on the voice icon lists
		// every returned option. Otherwise video starts directly, unless the video button carries
		// a tip popup; in that case the button gets error code -2 and is handed to
		// presenter.updateButton instead.
		if (abilitiesP == null || abilitiesP.getDialog() == null || abilitiesP.getDialog().size() < 1)
		{
			return;
		}
		if (isClickVoiceIcon)
		{
			showButtonDialog(abilitiesP.getDialog());
		}
		else
		{
			DialogButton videoButton = presenter.findButton("video");
			if (videoButton != null && videoButton.getTip_popup() != null)
			{
				videoButton.setError_code(-2);
				presenter.updateButton(videoButton,false);
				return;
			}
			presenter.startDialogAction("video");
		}
	}

	protected void startGuessingGame()
	{
		// isFastDoubleClick drops a rapid repeat tap, so one tap sends one action; rollDice guards
		// the same way.
		if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick())
		{
			return;
		}
		presenter.sendAction(15);
	}

	private void rollDice()
	{
		if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick())
		{
			return;
		}
		presenter.sendAction(16);
	}

	@Override
	public void clearInput()
	{
		if (this.chatInput != null)
		{
			this.chatInput.setContent("");
		}
	}

	@Override
	public void showChatPlaceholder(Chat chat)
	{
		// An empty placeholder keeps the current hint rather than blanking it.
		if (chat == null || chatInput == null || TextUtils.isEmpty(chat.getChat_placeholder()))
		{
			return;
		}
		chatInput.setHint(chat.getChat_placeholder());
	}

	@Override
	public void onMessageClick(View view, int position)
	{
		// Dispatches on the message kind: voice messages are ignored while a call is busy, images
		// open the gallery preview, video and audio call messages start that call type again, and
		// red packets are opened. Other kinds do nothing.
		ChatMsgDM msgDM = presenter.getMessage(position);
		if (msgDM.isAudio())
		{
			if (CallDialogManager.getInstance().checkBusy())
			{
				return;
			}
			onAudioFinished(position,view);
		}
		else if (msgDM.isImage())
		{
			previewImage(position);
		}
		else if (msgDM.isDialogVideo())
		{
			sendDialogAction("video");
		}
		else if (msgDM.isDialogAudio())
		{
			sendDialogAction("audio");
		}
		else if (msgDM.isRedPacket())
		{
			handleRedPacketClick(position);
		}
	}

	private void handleRedPacketClick(int position)
	{
		ChatMsgDM chatMsgDM = presenter.getMessage(position);
		// Status 0 goes to presenter.openRedPacket for that position; any other status opens the
		// packet's client URL.
		if (chatMsgDM.getRedPacket().getStatus() == 0)
		{
			presenter.openRedPacket(position);
		}
		else
		{
			presenter.openRedPacketUrl(chatMsgDM.getRedPacket().getClient_url());
		}
	}

	protected void sendDialogAction(String type)
	{
		// Blocked while a call is busy and on a rapid second tap.
		if (CallDialogManager.getInstance().checkBusy())
		{
			return;
		}
		if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick())
		{
			return;
		}
		presenter.startDialogAction(type);
	}

	@Override
	public void onAvatarClick(int position)
	{
		presenter.getNavigator().openUserDetailById(presenter.getMessage(position).getSender_id());
	}


	/**
	 * True when the list cannot scroll any further down, and also when the list is not set up, so
	 * callers treat a missing list as being at the bottom.
	 */
	public boolean isAtBottom()
	{
		if (chatRecycler == null)
		{
			return true;
		}
		return !chatRecycler.canScrollVertically(1);
	}


	/**
	 * Jumps straight to the next-to-last message and then smooth-scrolls only the final step, so a
	 * long history is not animated row by row. Example: 10 messages jump to 8 and glide to 9; with
	 * 2 messages the jump is skipped (position 0) and it glides to 1; an empty list does nothing.
	 */
	protected void scrollToLatest()
	{
		int lastPosition = presenter.getMessages().size() - 1;
		int nextToLastPosition = lastPosition - 1;
		if (nextToLastPosition > 0)
		{
			chatRecycler.scrollToPosition(nextToLastPosition);
		}
		if (lastPosition >= 0)
		{
			chatRecycler.smoothScrollToPosition(lastPosition);
		}
	}

	/**
	 * Builds the preview list from all image messages in order and starts it at the tapped
	 * message, matched by id. Each entry gets the "image/jpeg" string and the message's big image
	 * URL. Example: tapping the third image gives initPosition 2; if no id matches, the preview
	 * opens at the first image.
	 */
	private void previewImage(int position)
	{
		List<ChatMsgDM> imageList = presenter.getImageMessages();
		List<LocalMedia> selectList = new ArrayList();
		int initPosition = 0;
		for (int i = 0; i < imageList.size(); i++)
		{
			if (presenter.getMessage(position).getId() == imageList.get(i).getId())
			{
				initPosition = i;
			}
			LocalMedia localMedia = new LocalMedia();
			localMedia.Cg5("image/jpeg");
			localMedia.eB0(imageList.get(i).getImage().getBig_url());
			selectList.add(localMedia);
		}
		PictureSelectUtil.preview(initPosition, selectList);
	}

	protected void openCamera()
	{
		// The camera is not opened while a call is busy.
		if (CallDialogManager.getInstance().checkBusy())
		{
			return;
		}
		PictureSelectUtil.openCamera();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored. Request 15 sends every picked image. Request
		// 909 sends only the first picked item, with a description built from two of its values
		// joined by "X". Request 28 sends the "str" extra as a "fast_word" message when it is not
		// empty.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 15) {
			List<LocalMedia> resultList = PictureSelectUtil.getSelectResult(data);
			if (resultList != null && resultList.size() > 0) {
				presenter.sendImages(resultList);
			}
		} else if (requestCode == 909) {
			List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
			if (selectList == null || selectList.size() <= 0) {
				return;
			}
			LocalMedia localMedia = selectList.get(0);
			String desc = localMedia.hd12() + "X" + localMedia.cZ13();
			presenter.sendImage(localMedia.eB0(),desc);
		} else if (requestCode == 28)
		{
			String commonWord = data.getStringExtra("str");
			if (!TextUtils.isEmpty(commonWord))
			{
				presenter.sendMessage(commonWord,"fast_word");
			}
		}
	}

	private void hideFirstChatGuide()
	{
		// Clears the flag as well as hiding the animation, so tapping the guide or the topics tip
		// also suppresses it for future chats.
		SPManager.getInstance().putUserIdBoolean("first_chat", false);
		if (this.firstChatSvga != null)
		{
			this.firstChatSvga.setVisibility(View.GONE);
			this.firstChatSvga.stopPlaying();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every touch is first passed to the input view. Any touch outside the topic animation and
		// the two topic buttons then hides both buttons, tested in raw screen coordinates to match
		// isPointInView. The event always continues to the default dispatch.
		if (chatInput != null)
		{
			chatInput.handleTouch(ev);
			boolean isContain = isPointInView(chatInput.getSvgaTopic(),ev.getRawX(),ev.getRawY()) ||
					isPointInView(findViewById(R.id.iv_select_topic),ev.getRawX(),ev.getRawY()) ||
					isPointInView(findViewById(R.id.iv_lift_user),ev.getRawX(),ev.getRawY());
			if (!isContain)
			{
				setVisibility(R.id.iv_select_topic,View.INVISIBLE);
				setVisibility(R.id.iv_lift_user,View.INVISIBLE);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares a screen point with the view's on-screen rectangle, built from its measured size,
	 * and counts the edges as inside. Example: a view at screen (0, 300) measuring 100x50 contains
	 * (100, 350) but not (101, 350). A null view never contains the point.
	 */
	private boolean isPointInView(View view, float x, float y)
	{
		if (view == null)
		{
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		if (y >= top && y <= bottom && x >= left && x <= right)
		{
			return true;
		}
		return false;
	}

	/**
	 * Handles only messages whose what equals scrollMessageWhat, each becoming one scrollToLatest
	 * call. Built with the no-argument constructor, it uses the looper of the thread that creates
	 * the widget.
	 */
	private Handler scrollHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == scrollMessageWhat)
			{
				scrollToLatest();
			}
		}
	};
	private int scrollMessageWhat = 2;

	/**
	 * Coalesces requests: while a scroll message is pending, further calls are dropped, so a burst
	 * of layout changes within 100 ms ends in one scrollToLatest.
	 */
	protected void scheduleLayoutCheck()
	{
		if (scrollHandler.hasMessages(scrollMessageWhat))
		{
			return;
		}
		scrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, 100);
	}

	/**
	 * Bridges the recorder in ChatInput2 to the presenter: the audio input status is set when
	 * recording starts and reset when it finishes, fails or is cancelled.
	 */
	protected VoiceRecordListener voiceListener = new VoiceRecordListener()
	{
		@Override
		public void onRecordFinish(String path, long duration)
		{
			presenter.resetInputStatus("audio");
			presenter.sendAudio(path, duration);
		}

		@Override
		public void onRecordError(String error)
		{
			MLog.i(logTag, "录音出错啦! " + error);
			StringBuffer sBuffer = new StringBuffer();
			// The error report carries the self user id and the error text, or a fixed fallback
			// text when the error is empty.
			sBuffer = sBuffer.append("uid:").append(presenter.getSelfUser().getId()).append("\n\r").append(TextUtils.isEmpty(error) ? "录音出错了" : error);
			MobclickAgent.reportError(RuntimeData.getInstance().getContext(), sBuffer.toString());
			showToast(R.string.record_error);
			presenter.resetInputStatus("audio");
		}

		@Override
		public void onPermissionTip(String tip)
		{
			showToast(tip);
		}

		@Override
		public boolean hasRecordPermission()
		{
			// When RECORD_AUDIO is not yet granted, a permission request is started and true is
			// returned; false means the permission was already held.
			if (!PermissionManager2.getInstance().hasPermissions(new String[]{"android.permission.RECORD_AUDIO"}))
			{
				PermissionManager2.getInstance().requestPermission(null,true);
				return true;
			}
			return false;
		}

		@Override
		public void onRecordWarning()
		{
		}

		@Override
		public void onRecordStart()
		{
			presenter.setInputStatus("audio");
			if (chatAdapter != null)
			{
				// Stops any voice message playing in the list so that playback and recording do
				// not overlap.
				chatAdapter.releaseAudio();
			}
		}

		@Override
		public void onRecordCancel()
		{
			presenter.resetInputStatus("audio");
		}

		@Override
		public boolean shouldRequestPermission()
		{
			// Permission is requested only while no call is busy.
			return !CallDialogManager.getInstance().checkBusy();
		}

		@Override
		public void onRecordIdle()
		{

		}

		@Override
		public void onRecordEnd()
		{

		}

		@Override
		public void onRecordPause()
		{

		}
	};

	ViewClickListener clickListener = new ViewClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Hides both topic buttons and clears the selected topic in the presenter.
			if (v.getId() == R.id.iv_lift_user)
			{
				presenter.getUser();
				setVisibility(R.id.iv_lift_user,View.INVISIBLE);
				setVisibility(R.id.iv_select_topic,View.INVISIBLE);
				presenter.clearTopic();
			}
			else if (v.getId() == R.id.iv_select_topic)
			{
				// The topic dialog needs the peer id, so nothing opens before the user has loaded.
				if (presenter.getUser() == null)
				{
					return;
				}
				SelectTopicDialog dialog = new SelectTopicDialog(getActivity(),String.valueOf(presenter.getUser().getId()));
				dialog.setTopicListener(topicListener);
				dialog.show();
			}
			else if (v.getId() == R.id.view_top_left)
			{
				// The draft is saved through closeInput before the screen closes.
				closeInput();
				finish();
			}
			else if (v.getId() == R.id.view_top_right)
			{
				openProfile();
			}
			else if (v.getId() == R.id.iv_close_tip)
			{
			}
			else if (v.getId() == R.id.iv_gift)
			{
				closeGiftView();
			}
			else if (v.getId() == R.id.iv_call)
			{
				presenter.handleCallAction(false);
			}
			else if (v.getId() == R.id.ll_intimacy)
			{
				// The intimacy row and its animation (further down) open the same click URL, once
				// both the user and its intimacy info are known.
				if (presenter.getUser() != null && presenter.getUser().getIntimacy_info() != null)
				{
					presenter.openIntimacyUrl(presenter.getUser().getIntimacy_info().getClick_url());
				}
			}
			else if (v.getId() == R.id.tv_follow)
			{
				presenter.toggleFollow();
			}
			else if (v.getId() == R.id.iv_close_follow)
			{
				hideFollowTip();
				// Dismissing the follow tip is also tracked as a "guide_follow" event for this
				// peer.
				ServiceFactory.getNavigator().trackEvent(String.valueOf(presenter.getUserId()), "guide_follow", "guide_follow", 0, null);
			}
			else if (v.getId() == R.id.atv_new_message)
			{
				setVisibility(R.id.atv_new_message, View.GONE);
				scrollToLatest();
			}
			else if (v.getId() == R.id.ll_reward_guide)
			{
				// The reward guide dialog opens only when the loaded user carries a reward guide.
				if (presenter.getUser() == null || presenter.getUser().getChat_reward_guide() == null)
				{
					return;
				}
				ChatRewardGuide chatRewardGuide = presenter.getUser().getChat_reward_guide();
				RewardGuideDialog dialog = new RewardGuideDialog(getContext(),chatRewardGuide);
				dialog.show();
			}
			else if (v.getId() == R.id.svg_intimacy)
			{
				if (presenter.getUser() != null && presenter.getUser().getIntimacy_info() != null)
				{
					presenter.openIntimacyUrl(presenter.getUser().getIntimacy_info().getClick_url());
				}
			}
			else if (v.getId() == R.id.iv_left_avatar)
			{
				presenter.getNavigator().openUserDetailById(presenter.getUserId());
			}
			else if (v.getId() == R.id.iv_right_avatar)
			{
				presenter.getNavigator().openUserDetailById(presenter.getSelfUser().getId());
			}
			else if (v.getId() == R.id.svga_first_chat_guide)
			{
				hideFirstChatGuide();
			}
		}

		@Override
		public void onLongClick(View v)
		{

		}
	};
	@Override
	public void hideFollowTipIfShown()
	{
		// isShown is true only when the tip and all its parents are visible, so the exit animation
		// runs only for a tip that is on screen.
		if (followLayout != null && followLayout.isShown())
		{
			hideFollowTip();
		}
	}

	public void showFollowTip(boolean isShow)
	{

		User user = presenter.getUser();
		// Does nothing when the user is unknown, already followed, not asked for, or the tip was
		// shown before. The show step is posted and checks the follow state again when it runs, so
		// a follow that lands in between keeps the tip hidden.
		if (user == null || user.isFollowing() || !isShow || followTipShown)
		{
			return;
		}
		postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if (presenter.getUser() != null && !presenter.getUser().isFollowing())
				{
					followTipShown = true;
					setVisibility(followLayout, View.VISIBLE);
				}
			}
		},0);


	}

	public void hideFollowTip()
	{
		// Attaches the exit animation; when it ends the tip becomes INVISIBLE, which keeps its
		// space in the layout.
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.top_dialog_exit);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				setVisibility(followLayout, View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
		followLayout.clearAnimation();
		followLayout.setAnimation(anim);
	}

	@Override
	public void onInputCollapsed()
	{

	}

	@Override
	public void onInterAction(InterAction interAction)
	{
		// Input-status events with status 1 start the peer's typing indicator, and any other
		// status stops it. Intimacy events update the cached user and the header, or hide the
		// header when the text is empty; a null intimacy info returns before the follow tip check.
		// All other paths end with showFollowTip, using the event's guide flag.
		if (interAction.isInputtStatus())
		{
			if (interAction.getStatus() == 1)
			{
				presenter.onInputStart();
			}
			else
			{
				presenter.onInputStop();
			}
		}
		else if (interAction.isIntimacy())
		{
			IntimacyInfo intimacyInfo = interAction.getIntimacy_info();
			if (intimacyInfo == null)
			{
				return;
			}
			if (!TextUtils.isEmpty(intimacyInfo.getIntimacy_text()))
			{
				if (presenter.getUser() != null)
				{
					presenter.getUser().setIntimacy_info(intimacyInfo);
				}
				showIntimacy(presenter.getUser(), intimacyInfo);
			}
			else
			{
				setVisibility(R.id.cl_intimacy, View.GONE);
			}
		}
		showFollowTip(interAction.isGuide_follow());
	}

	@Override
	public void showTopTitle(User user)
	{
		// Skipped when the activity is no longer usable or the user is null.
		if (!Util.isActivityUseable(getActivity()))
		{
			return;
		}
		if (user == null)
		{
			return;
		}
		setText(R.id.txt_top_center, user.getShowName());
	}

	@Override
	public void showUserInfo(User user)
	{
		// Applies a freshly loaded peer to the screen: adapter, title, intimacy header, call hint,
		// newest feed, follow tip, distance, input hint, topic animation, sealed-account notice,
		// background fallback, reward guide and safety tip. Nothing changes when the activity is
		// unusable or the user is null.
		if (!Util.isActivityUseable(getActivity()))
		{
			return;
		}
		if (user == null)
		{
			return;
		}
		if (chatAdapter != null)
		{
			chatAdapter.updateUser(user);
		}
		setText(topCenterText, user.getShowName());
		IntimacyInfo intimacyInfo = user.getIntimacy_info();
		if (intimacyInfo != null && !TextUtils.isEmpty(intimacyInfo.getIntimacy_text()))
		{
			showIntimacy(user, intimacyInfo);
		}
		else
		{
			// Without intimacy text the intimacy row is hidden, and the centre title stays as it
			// is.
			setVisibility(R.id.ll_intimacy, View.GONE);
		}
		if (!user.isHidden_dialog_icon())
		{
			showCallHint();
		}

		UserDynamic userDynamic = user.getNewest_feed();
		if (userDynamic != null)
		{
			presenter.setNewestFeed(userDynamic);
		}
		showFollowTip(user.isGuide_follow());

		// The distance label is shown only for a non-empty location; an empty one leaves the label
		// as it was.
		if (!TextUtils.isEmpty(user.getLocation_text()))
		{
			setText(R.id.tv_distance, user.getLocation_text());
			setVisibility(R.id.tv_distance, View.VISIBLE);
		}
		if (chatInput!=null)
			chatInput.setHint(user.getChat_placeholder());
		if (user.getChat_assistant_menu()!=null){

			if (null != chatInput){
				ChatAssistantMenu chatAssistantMenu = user.getChat_assistant_menu();
				chatInput.showTopic(chatAssistantMenu.getSvga_url());
			}
		}



		// A sealed account shows a notice whose confirm button closes the chat through
		// sealListener.
		if (user.isSealAccount())
		{
			SealAccountDialog dialog = new SealAccountDialog(getContext(), user.getStatus_text());
			dialog.setButtonText(getString(R.string.got_it));
			dialog.setConfirmListener(sealListener);
			dialog.show();
		}

		// The background is loaded from this user only when the form that opened the chat had no
		// avatar, so it is not loaded twice.
		if (userForm!=null && 	TextUtils.isEmpty(userForm.getAvatar_url()) && !TextUtils.isEmpty(user.getAvatar_url())) {

			ImageLoader loader = new ImageLoader(-1);
			loader.loadBitmap(user.getAvatar_url(), new RequestDataCallback() {
				@Override
				public void dataCallback(Object object) {
					showBitmap((Bitmap) object);
				}

				public void showBitmap(Bitmap bitmap) {
					if (bitmap != null) {
						Bitmap blurred = loader.transform(getContext(), bitmap, 2);
						if ( blurred!=null)
						{
							chatBackground.setImageBitmap(blurred);
						}
					}
				}
			});
		}

		// The progress bar uses the guide's denominator as its maximum and its molecule as
		// progress, so 3 of 10 fills 30%. rewardGuideLayout is kept for the scroll listener's
		// fades and is set to null when there is no guide.
		if (user.getChat_reward_guide() != null)
		{
			rewardGuideLayout = (LinearLayout) findViewById(R.id.ll_reward_guide);
			setVisibility(R.id.ll_reward_guide, View.VISIBLE);
			ChatRewardGuide rewardGuide = user.getChat_reward_guide();
			displayImageWithCacheable(R.id.iv_reward_guide,rewardGuide.getImage_url(),-1);
			rewardProgress.setMax(rewardGuide.getDenominator());
			rewardProgress.setProgress(rewardGuide.getMolecule());
		}
		else
		{
			rewardGuideLayout = null;
		}
		// The server's anti-fraud tip is rendered as HTML when present; otherwise a built-in tip
		// chosen by the self user's gender is used.
		if (!TextUtils.isEmpty(user.getAnti_fraud_tip()))
		{
			setText(R.id.tv_p2p_chat_tip, Html.fromHtml(user.getAnti_fraud_tip()));
		}
		else
		{
			String resId = getString(presenter.getSelfUser().isMan() ? R.string.p2p_chat_tip : R.string.p2p_chat_woman_tip);
			setText(R.id.tv_p2p_chat_tip, Html.fromHtml(resId));
		}
	}

	private ConfirmListener sealListener = new ConfirmListener()
	{
		@Override
		public void confirm(Dialog dialog)
		{
			finish();
		}
	};

	private void showCallHint()
	{
		if (chatInput != null)
		{
			chatInput.setCallAnimation("call", "chat_video_audio.svga");
		}
	}

	@Override
	public void showBanners(List<Banner> banners)
	{

		// A null list hides the banner area and indicator. Any non-null list, even an empty one,
		// shows the area and leaves the rest to setupBanner.
		if (banners == null)
		{
			setVisibility(R.id.fl_bannner, View.GONE);
			setVisibility(R.id.pagerIndicator, View.GONE);
		}
		else
		{
			setVisibility(R.id.fl_bannner, View.VISIBLE);
			setVisibility(R.id.pagerIndicator, View.VISIBLE);
			setupBanner(banners, bannerSlider);
		}
	}

	/**
	 * Rebuilds the slider with one DiscoverySliderView per banner, each given the banner's image
	 * URL (drawn FIT_XY), its index, its redirect URL and the shared click listener. An empty list
	 * hides the slider and indicator, and with exactly one banner the page indicator is made
	 * invisible.
	 */
	public void setupBanner(List<Banner> banners, SliderLayout sliderLayout)
	{
		if (sliderLayout == null)
		{
			return;
		}
		sliderLayout.bg3();
		if (banners != null && banners.size() > 0)
		{
			sliderLayout.setVisibility(View.VISIBLE);
			setVisibility(R.id.pagerIndicator, View.VISIBLE);

			for (int i = 0; i < banners.size(); i++)
			{
				BaseSliderView textSliderView = new DiscoverySliderView(
						BaseRuntimeData.getInstance().getContext());
				textSliderView.eB0(banners.get(i).getImage_url()).setScaleType(
						ImageView.ScaleType.FIT_XY);
				textSliderView.setOnSliderClickListener(bannerClickListener);
				textSliderView.eB0(i);
				textSliderView.Il1(banners.get(i).getRedirect_url());
				sliderLayout.eB0(textSliderView);
			}
		}
		else
		{
			sliderLayout.setVisibility(View.GONE);
			setVisibility(R.id.pagerIndicator, View.GONE);
		}
		if (banners != null && banners.size() == 1)
		{
			sliderLayout.AJ2();
			sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
		}
	}

	private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener()
	{
		@Override
		public void onSliderClick(BaseSliderView slider)
		{
			// Opens the URL the clicked slider reports through the router's URI handler; an empty
			// value is ignored.
			String targetUrl = slider.co4();
			if (!TextUtils.isEmpty(targetUrl))
			{
				presenter.getRouter().getUriHandler().openUri(targetUrl);
			}
		}
	};

	/**
	 * Acts on the key of the chosen row; video and audio go through the same tip-popup check as
	 * handleCallAbility, and keys it does not know do nothing.
	 */
	private ActionDialog.ActionListener dialogListener = new ActionDialog.ActionListener() {
		@Override
		public void onItemClick(int index, DialogItem item)
		{
			 if ("video".equals(item.getKey()))
			{
				DialogButton videoButton = presenter.findButton("video");
				if (videoButton != null && videoButton.getTip_popup() != null)
				{
					videoButton.setError_code(-2);
					presenter.updateButton(videoButton,false);
					return;
				}
				presenter.startDialogAction("video");
			}
			else if ("audio".equals(item.getKey()))
			{
				DialogButton audioButton = presenter.findButton("audio");
				if (audioButton != null && audioButton.getTip_popup() != null)
				{
					audioButton.setError_code(-2);
					presenter.updateButton(audioButton,false);
					return;
				}
				presenter.startDialogAction("audio");
			}
			else if (TextUtils.equals(item.getKey(), "report")) {
				presenter.getNavigator().reportUserById(presenter.getUser().getId());
			} else if (TextUtils.equals(item.getKey(), "change_black")) {
				presenter.blockUser();
			} else if (TextUtils.equals(item.getKey(), "change_follow")) {
				presenter.toggleFollow();
			} else if (TextUtils.equals(item.getKey(), "look_person_info")) {
				presenter.getNavigator().openUserDetailById(presenter.getUserId());
			} else if (TextUtils.equals(item.getKey(), "setting_top"))
			{
				presenter.setChatTop(chatListDM);
			}else if (TextUtils.equals("add_remark",item.getKey()))
			{
				if (presenter.getUser() == null)
				{
					return;
				}
				// The remark dialog is built once for the current user and reused, and its
				// listener is set again on every show.
				if (remarkDialog == null)
				{
					remarkDialog = new RemarkDialog(getActivity(),presenter.getUser());
				}
				remarkDialog.setRemarkListener(remarkListener);
				remarkDialog.show();
			}
		}
	};

	private SelectTopicDialog.TopicSelectListener topicListener = new SelectTopicDialog.TopicSelectListener() {
		@Override
		public void onTopicSelected(String topic) {
			//直接发送文本
			presenter.sendMessage(topic,"topic");
		}

		@Override
		public void onDismiss() {
			//取消的时候隐藏举胳膊
			setVisibility(R.id.iv_lift_user,View.INVISIBLE);
			setVisibility(R.id.iv_select_topic,View.INVISIBLE);
		}
	};

	/**
	 * A saved remark goes to the presenter, and onUserUpdated later dismisses the dialog.
	 */
	private RemarkDialog.RemarkListener remarkListener = new RemarkDialog.RemarkListener()
	{
		@Override
		public void onRemarkSaved(String content)
		{
			presenter.saveRemark(content);
		}

		@Override
		public void onRemarkDismiss()
		{

		}
	};

	/**
	 * Connects ChatInput2 events to sending and to the presenter's typing and input-status
	 * reporting.
	 */
	protected ChatInput2.ChatInputCallback inputListener = new ChatInput2.ChatInputCallback()
	{
		@Override
		public void onSendMessage(int type, String content)
		{
			// A rapid second send is dropped; otherwise the text is sent, the edit box is cleared
			// and typing is reported as 0.
			if (!com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick())
			{
				presenter.sendText(content);
				if (chatInput!=null)
					chatInput.getEtContent().setText("");
				presenter.updateTyping(0);
			}
		}

		@Override
		public void onKeyboardShown()
		{
			presenter.onTyping();
		}

		@Override
		public void onPanelShown(View panel)
		{
			// Only the emoticon panel sets the text input status, but every panel schedules a
			// scroll to the newest message.
			if (panel.getId() == R.id.el_emoticon_panel)
			{
				presenter.setInputStatus("text");
			}
			scheduleLayoutCheck();
		}

		@Override
		public void onTextChanged2(CharSequence text)
		{
			// An emptied box resets the text status; any other text reports typing.
			if (TextUtils.isEmpty(text))
			{
				presenter.resetInputStatus("text");
			}
			else
			{
				presenter.onTyping();
			}
		}

		@Override
		public void onPanelHidden()
		{
			presenter.updateTyping(0);
			presenter.resetInputStatus("text");
			// Completes a gift selection that inputMenuListener deferred while a panel was open.
			if (pendingGift)
			{
				pendingGift = false;
				closeGiftView();
			}
		}


		@Override
		public void onCommonWordsClick()
		{
			presenter.getNavigator().openCommonWords();
		}

		@Override
		public void onTopicClick()
		{
			// Toggles the two topic buttons; nothing happens before the user has loaded, or when
			// the user has no assistant menu.
			if (presenter.getUser() == null)
			{
				return;
			}
			if (presenter.getUser().getChat_assistant_menu() == null)
			{
				MLog.d("不让点击机器人");
				return;
			}
			View view = findViewById(R.id.iv_lift_user);
			if (view!=null && view.getVisibility() == View.VISIBLE)
			{
				setVisibility(R.id.iv_lift_user,View.INVISIBLE);
				setVisibility(R.id.iv_select_topic,View.INVISIBLE);
				return;
			}
			setVisibility(R.id.iv_lift_user,View.VISIBLE);
			setVisibility(R.id.iv_select_topic,View.VISIBLE);
		}

		@Override
		public void onTopicsTipClick()
		{
			// The first-chat guide is dismissed for good before the topic dialog opens.
			hideFirstChatGuide();
			if (presenter.getUser() == null)
			{
				return;
			}
			SelectTopicDialog dialog = new SelectTopicDialog(getActivity(),String.valueOf(presenter.getUser().getId()));
			dialog.setTopicListener(topicListener);
			dialog.show();
		}
	};

	private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener()
	{
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
								   int oldTop, int oldRight, int oldBottom)
		{
			// Only a change in height schedules the scroll; width changes and moves are ignored.
			// Example: top 0 and bottom 1200 becoming 0 and 700 triggers it.
			if (bottom - top != oldBottom - oldTop)
			{
				scheduleLayoutCheck();
			}
		}
	};

	private VoicePlayer.PlaybackListener voiceRecordListener = new VoicePlayer.PlaybackListener()
	{
		@Override
		public void onPlaybackStopped()
		{
		}
	};

	private SVGAImageView firstChatSvga;

	GiftView.GiftCallback giftListener = new GiftView.GiftCallback()
	{
		@Override
		public void onClose()
		{

		}

		@Override
		public void onGiftSent(Gift gift)
		{
			// After a gift is sent, the panel is hidden and the gift is passed to
			// ScrollHelper.sendGift with the peer id.
			setVisibility(giftView, View.GONE);
			ScrollHelper.sendGift(gift, null, null, presenter.getUserId());
		}
	};

	/**
	 * Position of the last red packet handed to onRedPacketOpen; the grab callback reads this
	 * field when it fires.
	 */
	private int redPacketPosition;

	// Fades the banner and reward guide out while the list scrolls and back in once it is idle
	public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		// True between a fade-out and the next idle state, so each scroll fades the views out once
		// instead of on every callback.
		private boolean scrolledAway;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
			if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledAway)
			{
				scrolledAway = false;
				ViewAnimator.fade(bannerLayout, true);
				ViewAnimator.fade(rewardGuideLayout, true);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
			// Compares the deltas of a single callback: dx 0 with dy 80 or dy -80 gives 80 and
			// fades out, while dy 30 gives 30 and does not.
			if (Math.abs(dx - dy) > 50)
			{
				if (scrolledAway)
				{
					return;
				}
				scrolledAway = true;
				ViewAnimator.fade(bannerLayout, false);
				ViewAnimator.fade(rewardGuideLayout, false);

			}

		}
	};

	/**
	 * Opens the gift panel, as each caller asks (the gift button, the more panel's 礼物 item, the
	 * "gift" action); the topic buttons hide meanwhile.
	 */
	@Override
	public void closeGiftView() {
		// Resets and refreshes the panel before showing it; nothing happens once onDestroy has set
		// giftView to null.
		if (giftView != null) {
			giftView.reset();
			giftView.refresh();
			giftView.show();
			hideTopicButtons();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back saves the draft and posts event 24 before the default key handling runs; the key is
		// never consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			closeInput();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void closeInput()
	{
		// Saves the current draft for restoreContent and posts the EventBus integer 24.
		if (chatInput != null)
		{
			chatInput.saveContent();
		}
		EventBus.getDefault().post(24);
	}

	@Override
	public void onRedPacketOpen(RedPacket redPacket, int position)
	{
		redPacketPosition = position;
		// A status-0 packet from the peer opens the grab dialog; a status-0 packet sent by self,
		// or any other status, opens the packet's client URL.
		if (redPacket.getStatus() == 0 && !presenter.getMessage(position).isSelfSend())
		{
			new RedPacketDialog(getContext(),redPacket).setResultCallback(new RedPacketDialog.RedPacketResultCallback() {
				@Override
				public void onResult(RedPacket redPacket)
				{
					presenter.grabRedPacket(redPacket,redPacketPosition);
				}
			}).show();
		}
		else
		{
			presenter.openRedPacketUrl(redPacket.getClient_url());
		}

	}

	@Override
	public void onUserUpdated(User user)
	{
		// Also updates the cached chat list entry and closes the remark dialog, if it exists.
		setText(R.id.txt_top_center, user.getShowName());
		ChatListDM.updateUserInfo(user);
		if (remarkDialog != null)
		{
			remarkDialog.dismiss();
		}
	}

	private void hideTopicButtons()
	{
		setVisibility(R.id.iv_select_topic,View.INVISIBLE);
		setVisibility(R.id.iv_lift_user,View.INVISIBLE);
	}

	@Override
	public void onFastReply(ChatMsgDM msg)
	{
		// Ignored when the fast-reply strip was never set up.
		if (fastReplyList!=null)
		{
			fastReplyList.addMessage(msg);
		}
	}

	@Subscribe
	public void onEventMainThread(Integer eventType)
	{
		// Only event 10 is handled, refreshing the unread badge; other integers, such as 24 and 30
		// posted by this widget, are ignored here.
		if (eventType == 10)
		{
			updateUnreadCount();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (presenter != null)
		{
			presenter.pause();
		}
	}


	@Override
	public void onChatSelected(ChatListDM chatListDM)
	{
		// A null selection does nothing. Otherwise the current draft is saved and the presenter
		// deactivated before the navigator opens the other chat.
		if (chatListDM == null)
		{
			return;
		}
		if (chatInput!=null)
			chatInput.saveContent();
		presenter.setActive(false);
		presenter.getNavigator().openChat(chatListDM.getUserId());
	}

	/**
	 * Advances from the current voice message to the first later message that is audio, has status
	 * 2 and came from the peer. Example: with 10 messages and position 4, if 7 is the first match
	 * it goes to onAudioFinished. The position resets to -1 when the current one is the last
	 * message or no match exists.
	 */
	private void playNextAudio()
	{
		if (playingAudioPosition == -1 || chatLayoutManager == null)
		{
			return;
		}
		if (playingAudioPosition >= presenter.getMessages().size()-1)
		{
			playingAudioPosition = -1;
			return;
		}
		boolean hasNext = false;
		for (int i = playingAudioPosition + 1; i < presenter.getMessages().size(); i++)
		{
			if (presenter.getMessage(i).isAudio() && presenter.getMessage(i).getStatus() == 2 && !presenter.getMessage(i).isSelfSend())
			{
				View view = chatLayoutManager.findViewByPosition(i);
				onAudioFinished(i, view);
				hasNext = true;
				break;
			}
		}
		if (!hasNext)
		{
			playingAudioPosition = -1;
		}
	}

	private void onAudioFinished(int position, View itemView) {

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		presenter.getNavigator().release();
		releaseViews();
		if (chatAdapter != null)
		{
			chatAdapter.release();
		}
		// Setting chatAdapter to null also stops any scrollToBottom retry loop, which returns once
		// the adapter is null.
		this.chatAdapter = null;
	}

	/**
	 * Sets each released view to null, so later callbacks take their null-check branches instead
	 * of touching released views.
	 */
	private void releaseViews()
	{
		if (chatInput != null)
		{
			chatInput.release();
			chatInput.setCallback(null);
			inputListener = null;
			chatInput = null;
		}
		if (bannerSlider != null)
		{
			bannerSlider.co4();
			bannerSlider = null;
		}
		if (giftView != null)
		{
			giftView.destroy();
			giftView = null;
		}
	}

	@Override
	public BasePresenter getPresenter()
	{
		// Creates the presenter on the first call and returns the same instance afterwards; the
		// rest of the widget reads the presenter field directly and relies on this having run.
		if (presenter == null)
		{
			presenter = new MqjyChatPresenter(this);
		}
		return presenter;
	}
}
