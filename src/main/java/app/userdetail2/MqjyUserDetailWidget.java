/*
 * Renders a user profile page and wires its actions. onCreateContent binds the views,
 * onAfterCreate reads the UserForm parameter and fixes isSelf (viewer looking at their own
 * profile), and onResume and pull-to-refresh ask UserDetailPresenter to load the details again.
 * The presenter answers through the UserDetailView callbacks, and showUserInfo fans the User out
 * to one setter per section. One ViewClickListener routes every tap by view id to router calls or
 * presenter actions, with isSelf choosing between edit and social actions. The voice intro runs
 * through voicePlayer and voiceStatusSvga, which onPause and onDestroy stop and clear.
 */
package app.userdetail2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager2;
import com.app.callback.DownloadCallback;
import com.app.preview.ImagePreviewRequest;
import com.app.listener.ConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.audio.AudioPlayerView;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.ActionDialog;
import com.app.dialog.TipDialog;
import com.app.menu.DialogItem;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.Mount;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.guide.GuideManager;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecoration;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.GiftView;
import com.app.views.HtmlTextView;
import com.app.views.LevelView;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.kiwi.util.DurationFormatter;
import com.bravatro.kiwi.util.ScrollHelper;
import com.bravatro.kiwi.util.ViewAnimator;
import com.bravatro.kiwi.dialog.GreetDialog;
import com.bravatro.kiwi.dialog.RemarkDialog;
import com.bravatro.kiwi.view.TagGroup;

import app.userdetail.GiftAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户详情界面
 */
public class MqjyUserDetailWidget extends BaseWidget implements GiftView.GiftCallback,
        UserDetailView {
    //标题栏
    private RelativeLayout titleLayout;
    //滑动控件
    private NestedScrollView scrollView;
    //红包图标
    private ImageView redPacketIcon;
    //图标控件
    private ImageView moreIcon;
    //贵族图标
    private ImageView nobleIcon;
    //banner轮播图
    private ViewPager bannerPager;
    /**
     * Plain background image used in place of the album banner on the viewer's own profile, or
     * when the other user has no albums (see setVpBanner).
     */
    private ImageView userBgImage;

    //字段
    private AnsenTextView followTitle;
    private AnsenTextView ageText;
    private AnsenTextView voiceLengthText;
    private AnsenTextView voiceLikeNumText;
    private ImageView voiceLikeIcon;
    /**
     * The selected state of this button tracks the follow state: showUserInfo and showFollowState
     * select it when following. A tap opens the gift panel when following and otherwise sends a
     * follow request first.
     */
    private AnsenTextView giftButton;
    private TagGroup hobbiesTags;
    private RecyclerView albumRecycler;
    private RecyclerView dynamicRecycler;
    private RecyclerView giftRecycler;
    /**
     * Three-column grid of short profile facts. setInfoTags fills it from the shared infoTags
     * list.
     */
    private RecyclerView infoTagsRecycler;

    //动图
    private SVGAImageView voiceStatusSvga;
    private SVGAImageView accostSvga;
    private SVGAImageView accostGuideSvga;
    private SVGAImageView mountSvga;
    private SVGAImageView authSvga;
    private SVGAImageView tagSvga;
    private SVGAImageView uidTagSvga;
    //礼物控件
    private GiftView giftView;

    //标题栏顶部
    private View titleTopView;
    private LevelView familyLevelView;
    private SVGAImageView familyTagSvga;

    //音频播放器
    private AudioPlayerView voicePlayer;
    // 动态列表
    private DynamicGridAdapter dynamicAdapter;
    // 礼物列表
    private GiftAdapter giftAdapter;

    /**
     * Created empty in addViewAction. setVpBanner fills it only while it has no pages, so later
     * reloads leave the first album set in place.
     */
    private AlbumPagerAdapter bannerAdapter;
    private TagInfoAdapter infoTagAdapter;

    //是否是第一次加载
    private boolean firstLoad = true;
    //是否拉取详情成功
    private boolean userLoaded = false;
    //滑动最大距离
    private int titleScrollDistance = DisplayHelper.dp2px(240);

    //接口
    private UserDetailPresenter presenter;
    private ImageLoader imageLoader;

    /**
     * Launch parameter. A from value of "fromlive" blocks the call button and changes the warning
     * shown when voice playback is refused.
     */
    private UserForm userForm;
    //用户id
    private int targetUserId;
    //来源
    private String fromSource;
    //是否是本人
    private boolean isSelf;
    private RemarkDialog remarkDialog;
    /**
     * The same list instance is handed to infoTagAdapter, so setInfoTags clears and refills it in
     * place before notifying.
     */
    private List<TagInfo> infoTags;

    public MqjyUserDetailWidget(Context context) {
        super(context);
    }

    public MqjyUserDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyUserDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {

        // Inflates the layout, makes the status bar transparent and looks up every view that later
        // methods use. Views are bound here, before onAfterCreate and addViewAction use them.
        loadLayout(R.layout.user_detail_widget_mqjy);
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);

        titleLayout = findViewById(R.id.rl_title);
        scrollView = findViewById(R.id.scrollview);
        moreIcon = findViewById(R.id.iv_more);
        redPacketIcon = findViewById(R.id.iv_redpacket);

        bannerPager = findViewById(R.id.vp_banner);
        nobleIcon = findViewById(R.id.iv_noble);
        ageText = findViewById(R.id.tv_age);

        userBgImage = findViewById(R.id.iv_user_bg);
        followTitle = findViewById(R.id.tv_follow_title);
        giftView = findViewById(R.id.giftview);
        // Registers this widget for gift panel results, which arrive in onGiftSent and
        // onBalanceNotEnough.
        giftView.setCallback(this);

        tagSvga = findViewById(R.id.svga_tag);


        voiceLengthText = findViewById(R.id.tv_voice_lenth_time);
        voiceLikeNumText = findViewById(R.id.tv_voice_likenum);
        voiceLikeIcon = findViewById(R.id.iv_voice_like);

        voiceStatusSvga = findViewById(R.id.svga_voice_status);
        accostSvga = findViewById(R.id.svga_accost);
        accostGuideSvga = findViewById(R.id.svga_accost_guide);
        mountSvga = findViewById(R.id.iv_mount_svga);
        uidTagSvga = findViewById(R.id.svga_uid_tag);
        titleTopView = findViewById(R.id.rl_title_top);

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is on and load-more is off; a pull calls onRefresh, which reloads the
        // detail.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        infoTagsRecycler = findViewById(R.id.recyclerview_info_tags);
        infoTags = new ArrayList<>();
        // With no item animator, the full notifyDataSetChanged in setInfoTags redraws the tags
        // without per-item change animations.
        infoTagsRecycler.setItemAnimator(null);
        infoTagsRecycler.setLayoutManager(new WGridLayoutManager(getActivity(), 3));
        // Adds a 5dp gap between the grid cells of the info tags.
        infoTagsRecycler.addItemDecoration(new SpaceItemDecoration(Util.dip2px(5), 0, true,1));
        infoTagAdapter = new TagInfoAdapter(getContext(), infoTags);
        infoTagsRecycler.setAdapter(infoTagAdapter);


        familyLevelView = findViewById(R.id.iv_family_level);
        familyTagSvga = findViewById(R.id.iv_family_tag);
        hobbiesTags = findViewById(R.id.tag_hobbies);
        giftRecycler = findViewById(R.id.gift_recyclerview);
        authSvga = findViewById(R.id.svga_auth);
        giftButton = findViewById(R.id.tv_bottom_gift);
        albumRecycler = findViewById(R.id.recyclerview_album);
        dynamicRecycler = findViewById(R.id.recyclerview_dynamic);
        // Shows the guide overlay anchored to the title bar area.
        GuideManager.getInstance().showGuide(getActivity(), titleTopView);
    }

    @Override
    protected void onAfterCreate() {
        // getParam is cast to UserForm. A wrong type or a null value closes the page, because
        // everything below needs targetUserId.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        targetUserId = userForm.userid;
        //是否是本人
        isSelf = targetUserId == presenter.getCurrentUser().getId();

        fromSource = userForm.from;
        if (TextUtils.isEmpty(fromSource)) {
            // When the form carries no source, a cached "open" value is used as the source
            // instead.
            fromSource = (String) presenter.getCache().get("open", true);
        }

        if (isSelf) {
            setImageResource(moreIcon, R.mipmap.icon_edit_profile_mqjy);

            // INVISIBLE rather than GONE keeps the bottom bar's space in the layout while hiding
            // the call, gift and chat buttons from the owner.
            setVisibility(R.id.ll_bottom, View.INVISIBLE);
            setVisibility(R.id.iv_title_more, View.GONE);
        } else {
            setImageResource(moreIcon, R.mipmap.icon_more_mqjy);
            //显示底部按钮
            setVisibility(R.id.ll_bottom, View.VISIBLE);
        }
        //初始化礼物列表
        if (null != giftView) {
            // Preloads the gift panel for the profile owner so the gift button can show it at
            // once.
            giftView.load(mActivity, targetUserId, null, false);
        }
        if (null != accostSvga) {
            accostSvga.play("svga_userdetail_accost_heart.svga");
        }
        setText(R.id.tv_dynamic_title, isSelf ? "" : "");
        // Dynamics scroll horizontally. The adapter is told isSelf so the owner's list can differ,
        // and dynamicCallback treats position 0 specially for the owner.
        LinearLayoutManager linearLayoutManager = new WLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dynamicRecycler.setLayoutManager(linearLayoutManager);
        dynamicAdapter = new DynamicGridAdapter(presenter, isSelf);
        dynamicAdapter.setClickListener(dynamicCallback);
        dynamicRecycler.setAdapter(dynamicAdapter);
        dynamicRecycler.addOnScrollListener(dynamicScrollListener);
    }

    /**
     * Pages in more dynamics when the scroll comes to rest near the end.
     */
    private RecyclerView.OnScrollListener dynamicScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Loads more only when the last fully visible item is at most one short of the
            // presenter's list size and scrolling has stopped. With 10 items: last visible 9 gives
            // 1 and loads; 8 gives 2 and waits. An empty list with no visible item (-1) also gives
            // 1.
            if (presenter.getDynamics().size() - lastPosition <= 1) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    presenter.loadMoreFeeds();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Reloads the detail on every resume, so changes made on pages opened from here appear when
     * the user comes back. The banner adapter is also told to redraw.
     */
    @Override
    public void onResume() {
        super.onResume();
        showProgress();
        presenter.loadUserDetail(targetUserId);
        if (null != bannerAdapter) {
            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 播放音频动画
     */
    private void playVoiceAnimation() {
        // Starts the looping voice animation that marks playback as active. The click handler
        // reads isAnimating as playing.
        if (null != voiceStatusSvga) {
            voiceStatusSvga.play("svga_user_detail_voice_play.svga");
        }
    }

    @Override
    protected void addViewAction() {
        // Registers the listeners. The scroll listener fades the title bar, and a single
        // clickListener serves every clickable id.
        scrollView.setOnScrollChangeListener(scrollChangeListener);
        setViewOnClick(R.id.iv_redpacket, clickListener);
        setViewOnClick(R.id.iv_title_back, clickListener);

        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_title_more, clickListener);
        setViewOnClick(R.id.tv_private_message, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
        setViewOnClick(R.id.iv_guard, clickListener);
        setViewOnClick(R.id.rl_voice, clickListener);
        setViewOnClick(R.id.tv_voice_likenum, clickListener);
        setViewOnClick(R.id.tv_bottom_gift, clickListener);
        setViewOnClick(R.id.tv_bottom_call, clickListener);
        setViewOnClick(R.id.svga_voice_status, clickListener);
        setViewOnClick(R.id.rl_auth, clickListener);
        setViewOnClick(R.id.rl_authentication, clickListener);
        setViewOnClick(R.id.tv_follow_title, clickListener);
        setViewOnClick(R.id.acl_charm_container, clickListener);
        setViewOnClick(R.id.acl_fortune_container, clickListener);
        setViewOnClick(R.id.iv_mount_svga, clickListener);
        setViewOnClick(R.id.rl_free_chat_num, clickListener);
        setViewOnClick(R.id.tv_copy_uid, clickListener);
        setViewOnClick(R.id.rl_noble, clickListener);
        setViewOnClick(R.id.rl_family, clickListener);
        setViewOnClick(R.id.rl_hobbies, clickListener);
        setViewOnClick(R.id.tv_edit, clickListener);
        setViewOnClick(R.id.rl_dynamic, clickListener);
        setViewOnClick(R.id.rl_info_tags, clickListener);
        setViewOnClick(R.id.rl_album, clickListener);
        setViewOnClick(R.id.tv_authentication, clickListener);
        setViewOnClick(R.id.tv_complete_information, clickListener);
        // Pull-to-refresh calls onRefresh on this widget.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);

        bannerPager.addOnPageChangeListener(pageChangeListener);
        // The banner starts with no albums; setVpBanner supplies them after the first detail load.
        bannerAdapter = new AlbumPagerAdapter(mActivity, null);
        bannerAdapter.setListener(bannerAlbumListener);
        // Keeps up to three album pages on each side of the current one alive while swiping.
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(bannerAdapter);
    }

    //ViewPager滑动监听
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // ViewPager positions start at 0, so the counter adds one. The second of five albums
            // shows "2/5".
            setText(R.id.tv_page, (position + 1) + "/" + presenter.getUser().getAlbums().size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    //NestedScrollView滑动监听
    private NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Example with a range of 720px: at 300px the bar is gone because 300 ≤ 360; at 540px
            // it is visible with alpha 0.75; past 720px alpha stays at 1.
            int scrollYAbs = Math.abs(scrollY);
            if (scrollYAbs <= titleScrollDistance / 2) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (scrollYAbs <= titleScrollDistance) {
                float alpha = (scrollYAbs * 1.0f) / titleScrollDistance;
                titleLayout.setAlpha(alpha);
            } else {
                titleLayout.setAlpha(1f);
            }
        }
    };

    //聊天
    private void startChat() {
        // Asks the presenter to check whether a greeting can be sent. When it can, the result
        // comes back through showGreet.
        presenter.checkGreet();
    }

    @Override
    public void showGreet(String text) {
        // The presenter supplies the greeting text, and it is shown in the greet dialog.
        showActionDialog(text);
    }

    @Override
    public void showFeeds(List<Dynamic> list, int count) {
        // The adapter is refreshed on every call. On another user's profile an empty list returns
        // early and leaves the dynamics section as it was. On the owner's profile the section is
        // shown with the count even when it is 0.
        if (dynamicAdapter != null) {
            dynamicAdapter.refresh();
        }
        if (list == null || list.size() == 0) {
            if (!isSelf) return;
            list = new ArrayList<>();
        }
        setVisibility(R.id.rl_dynamic, View.VISIBLE);
        setText(R.id.tv_dynamic_num, String.valueOf(count));
    }

    private void showActionDialog(String content) {
        // A single GreetDialog is created on first use and then only updated with the current user
        // and text, so its listener stays attached.
        if (actionDialog == null) {
            actionDialog = new GreetDialog(getContext(), presenter.getUser(), content, dialogListener);
        } else {
            actionDialog.update(presenter.getUser(), content);
        }
        actionDialog.show();
    }

    private GreetDialog actionDialog;

    private GreetDialog.GreetListener dialogListener = new GreetDialog.GreetListener() {

        @Override
        public void onBuyFreeChat() {
            // The user chose to buy more free chats, so the purchase page opens.
            presenter.getRouter().openBuyFreeChat();
        }

        @Override
        public void onFreeChatSent(User user, int num) {
            // Stores the remaining free-chat count on the presenter's user and hides the free-chat
            // row.
            presenter.getUser().setFree_chat_num(num);
            setVisibility(R.id.rl_free_chat_num, View.GONE);
        }
    };

    //是否需要自动播放语音
    private boolean voiceAutoPlayChecked = true;

    /**
     * Plays the other user's voice intro once on first render, unless the stored preference says
     * not to.
     */
    private void autoPlayVoice() {
        if (voiceAutoPlayChecked) {
            voiceAutoPlayChecked = false;
            // The preference defaults to true. A manual stop on another user's profile writes
            // false and a manual play writes true.
            boolean autoPlay = SPManager.getInstance()
                    .getBoolean("user_voice_auto_play", true);
            if (autoPlay) {
                playVoice(false);
            }
        }
    }

    //播放语音
    private void playVoice(boolean showWarning) {
        // Plays the downloaded voice intro unless a call is busy. The busy check gets a special
        // message only when the page was opened from a live room, and 0 otherwise. Auto-play
        // passes false for showWarning and taps pass true.
        int warningMessage = userForm != null && TextUtils.equals(userForm.from, "fromlive") ? R.string.video_audio_using : 0;
        if (CallDialogManager.getInstance().checkBusyWithToast(showWarning, warningMessage)) {
            return;
        }

        // The player is created lazily. Stop, onPause and onDestroy set it back to null so the
        // next play builds a fresh one.
        if (voicePlayer == null) {
            voicePlayer = new AudioPlayerView(voicePlayerListener);
        }
        // Downloads the audio URL first and plays only a non-empty local file path.
        DownloadUtil.load(presenter.getUser().getAudio_url(),
                new DownloadCallback() {
                    @Override
                    public void weexCallback(final String file, com.alibaba.fastjson.JSONObject progress) {
                        if (!TextUtils.isEmpty(file) && voicePlayer != null && voiceStatusSvga != null) {
                            // Playback is posted through the view, and voicePlayer is checked
                            // again inside run, because onPause may have cleared it between the
                            // download finishing and this running.
                            voiceStatusSvga.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(voicePlayer != null) {
                                        voicePlayer.play(getContext(),
                                                "file://" + file, null, false);
                                    }
                                }
                            });

                        }

                    }
                });
        //播放语音动画
        playVoiceAnimation();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Each back control sets the activity result before closing, so the caller sees a
            // result for this page.
            if (view.getId() == R.id.iv_back
                    || view.getId() == R.id.view_top_left
                    || view.getId() == R.id.iv_title_back) {
                if (getActivity() != null) {
                    getActivity().setResult();
                }
                finish();
            } else if (view.getId() == R.id.tv_private_message) {
                //私信
                if (presenter.getUser() != null) {
                    // A minimal form with just the id and avatar is enough for the router to open
                    // the private chat.
                    UserForm user = new UserForm();
                    user.setUserid(presenter.getUser().getId());
                    user.setAvatar_url(presenter.getUser().getAvatar_url());
                    presenter.getRouter().openChat(user);
                }
            } else if (view.getId() == R.id.tv_bottom_call) {
                // 底部按钮 呼叫

                if (userForm != null && TextUtils.equals(userForm.from, "fromlive")) {
                    showToast("您当前正在观看直播");
                } else {
                    presenter.loadAbilities();
                }

            } else if (view.getId() == R.id.tv_bottom_gift) {
                if (presenter.getUser() == null) {
                    return;
                }
                //底部按钮 礼物
                if (presenter.getUser().isFollowing()) {
                    if (giftView != null) {
                        giftView.prepare();
                        giftView.show();
                    }
                } else {
                    if (presenter.getUser()!=null && presenter.getUser().isBlacking()) {
                        showToast("你已经拉黑了TA");
                        return;
                    }
                    presenter.toggleFollow();
                }
            } else if (view.getId() == R.id.iv_guard) {
                //守护图标
                User user = presenter.getUser();
                if (user != null && user.getGuard_info() != null && !TextUtils.isEmpty(user.getGuard_info().getClick_url())) {
                    presenter.openUrl(user.getGuard_info().getClick_url());
                }
            } else if (view.getId() == R.id.rl_accost) {
                presenter.sendRing();
            } else if (view.getId() == R.id.tv_follow_title) {
                //关注按钮
                if(presenter.getUser()!=null && presenter.getUser().isBlacking()){
                    showToast("你已经拉黑了TA");
                    return;
                }
                presenter.toggleFollow();

            } else if (view.getId() == R.id.iv_more || view.getId() == R.id.tv_edit) {
                //编辑/更多按钮
                if (isSelf) {
                    if(!userLoaded){
                        return;
                    }
                    //本人页面,切换为编辑按钮
                    presenter.getRouter().openEditInfo();
                } else {
                    //他人页面,显示更多菜单
                    if (presenter.getUser() == null) {
                        return;
                    }
                    showMoreMenu();

                }
            } else if (view.getId() == R.id.iv_title_more) {
                if (presenter.getUser() == null) {
                    return;
                }
                //TA的页面,显示菜单
                showMoreMenu();
            } else if (view.getId() == R.id.svga_voice_status) {
                //播放/暂停语音
                if (isSelf && presenter.getUser() != null && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {
                    presenter.getRouter().openAudioTag();
                    return;
                }
                // A running animation means playback is on, so the tap stops both and resets the
                // icon. On other profiles the choice is saved as the auto-play preference.
                if (voiceStatusSvga != null && voiceStatusSvga.isAnimating()) {
                    voiceStatusSvga.stopAnimation();
                    voiceStatusSvga.setImageResource(R.mipmap.icon_userdetail_voice_stop_mqjy);
                    if (voicePlayer != null) {
                        voicePlayer.stop();
                    }
                    voicePlayer = null;
                    if (!isSelf) {
                        SPManager.getInstance().putBoolean("user_voice_auto_play", false);
                    }
                } else {

                    playVoice(true);
                    if (!isSelf) {
                        SPManager.getInstance().putBoolean("user_voice_auto_play", true);
                    }
                }
            } else if (view.getId() == R.id.rl_voice || view.getId() == R.id.tv_voice_likenum || view.getId() == R.id.tv_voice_lenth_time) {
                if (isSelf && presenter.getUser() != null
                        && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {
                    presenter.getRouter().openAudioTag();
                    return;
                }

                // Status 0 blocks liking. Any other status, or a detail not yet loaded, goes on to
                // likeAudio.
                if (presenter.getUser() != null && presenter.getUser().getAudio_status() == 0) {
                    return;
                }
                presenter.likeAudio();
            } else if (view.getId() == R.id.rl_authentication || view.getId() == R.id.rl_auth) {
                if (presenter.getUser() == null) {
                    return;
                }
                // For the owner, any status other than -1 or 2 shows its status text, while -1 and
                // 2 open liveness certification. Taps on other profiles do nothing.
                if (isSelf) {
                    if (presenter.getUser().getReal_person_status() != -1 && presenter.getUser().getReal_person_status() != 2) {
                        showToast(presenter.getUser().getReal_person_status_text());
                        return;
                    }
                    presenter.getRouter().openLivingCertif();
                    return;
                }

            } else if (view.getId() == R.id.acl_fortune_container) {
                if (presenter.getUser() == null) {
                    return;
                }
                //财富值点击
                if (isSelf) {
                    // Fortune and charm level pages open only from the owner's profile.
                    presenter.getRouter().openUrl(presenter.getUser().getFortune_level_info().getClick_url());
                }
            } else if (view.getId() == R.id.acl_charm_container) {
                if (presenter.getUser() == null) {
                    return;
                }
                //魅力值点击
                if (isSelf) {
                    presenter.getRouter().openUrl(presenter.getUser().getCharm_level_info().getClick_url());
                }
            } else if (view.getId() == R.id.iv_mount_svga) {
                if (presenter.getUser() == null) {
                    return;
                }
                Mount mount = presenter.getUser().getMount_info();
                if (mount != null && !TextUtils.isEmpty(mount.getClick_url())) {
                    presenter.getRouter().openUrl(presenter.getUser().getMount_info().getClick_url());
                }
            } else if (view.getId() == R.id.rl_free_chat_num) {
                startChat();
            } else if (view.getId() == R.id.iv_redpacket) {
                if (presenter.getUser() == null) {
                    return;
                }
                // The task guide URL takes priority. Without one, the owner is sent to profile
                // editing and visitors get nothing.
                TaskGuide guide = presenter.getUser().getTask_guide();
                if (guide != null && !TextUtils.isEmpty(guide.getProfile_client_url())) {
                    presenter.getRouter().openUrl(guide.getProfile_client_url());
                } else if (isSelf) {
                    presenter.getRouter().openEditInfo();
                }
            } else if (view.getId() == R.id.tv_copy_uid) {
                if (presenter.getUser() != null) {
                    // The super number is copied when present, otherwise the numeric id, matching
                    // what tv_uid displays.
                    if (!TextUtils.isEmpty(presenter.getUser().getSuper_number())) {
                        ViewAnimator.copyText(presenter.getUser().getSuper_number());
                    } else {
                        ViewAnimator.copyText(String.valueOf(presenter.getUser().getId()));
                    }
                    showToast(R.string.copy_success);
                }
            } else if (view.getId() == R.id.rl_noble) {
                presenter.getRouter().openUrl("url://m/users/my_noble");
            } else if (view.getId() == R.id.rl_family) {
                // Opens the user's family when they have one, otherwise the family list.
                if (presenter.getUser() != null && presenter.getUser().getFamily() != null) {
                    presenter.getRouter().openFamily(String.valueOf(presenter.getUser().getFamily().getId()));
                } else {
                    presenter.getRouter().openFamilyList("");
                }
            } else if (view.getId() == R.id.rl_hobbies) {
                if (presenter.getUser() == null) {
                    return;
                }
                if (isSelf) {
                    presenter.getRouter().openEditInfo();
                } else {
                    // Sets the cache flag "AutoScroolPosition" before opening the other user's
                    // info page.
                    presenter.getCache().put("AutoScroolPosition", true);
                    presenter.getRouter().openUserEditInfo(presenter.getUser());
                }
            } else if (view.getId() == R.id.rl_dynamic) {
                // The owner goes to their own dynamics page; visitors open the target user's
                // dynamics.
                if (isSelf) {
                    presenter.getRouter().openPelnoTor();
                } else {
                    UserForm user = new UserForm();
                    user.setUserid(targetUserId);
                    presenter.getRouter().openUserDynamic(user);
                }
            } else if (view.getId() == R.id.rl_info_tags) {
                if (isSelf) {
                    presenter.getRouter().openEditInfo();
                } else {
                    presenter.getRouter().openUserEditInfo(presenter.getUser());
                }
            } else if (view.getId() == R.id.rl_album) {
                presenter.getRouter().openMyAlbum();
            } else if (view.getId() == R.id.tv_complete_information) {
                presenter.getRouter().openEditInfo();
            }
        }
    };

    /**
     * Turns server-provided call buttons into dialog rows. A lock icon marks locked buttons, a
     * non-empty price appears in parentheses, and the button type becomes the row key that
     * menuClickListener matches, such as "video" or "audio". A final row in other_color is
     * appended after them.
     */
    public void showButtonDialog(List<DialogButton> buttonList) {
        List<DialogItem> items = new ArrayList<>();
        for (DialogButton button : buttonList) {
            DialogItem dialogItem = new DialogItem(button.getTitle(), R.color.black_color);
            if (button.isIs_lock()) {
                dialogItem.setIcon(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(button.getPrice_text())) {
                dialogItem.setSubtitle("(" + button.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(button.getType())) {
                dialogItem.setKey(button.getType());
            }
            items.add(dialogItem);
        }
        items.add(new DialogItem("", R.color.other_color));
        ActionDialog dialog = new ActionDialog(getContext(), items);
        dialog.setListener(menuClickListener);
        dialog.show();
    }

    /**
     * The more menu for another user's profile. Each row carries a key for menuClickListener, and
     * the blacklist and follow labels reflect the current state. The "cancle" key matches no
     * branch, so choosing it triggers no action here.
     */
    private void showMoreMenu() {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.add_remark), "add_remark", -1));
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        items.add(new DialogItem(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new DialogItem(getString(presenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        ActionDialog dialog = new ActionDialog(mActivity, items);

        dialog.setListener(menuClickListener);
        dialog.show();
    }

    private ActionDialog.ActionListener menuClickListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(int position, DialogItem dialogItem) {

            // Routes menu rows by key. This listener serves both the more menu and the call option
            // dialog from showButtonDialog.
            if (TextUtils.equals(dialogItem.getKey(), "report")) {
                presenter.getRouter().reportUserById(presenter.getUser().getId());
            } else if (TextUtils.equals(dialogItem.getKey(), "change_black")) {
                presenter.toggleBlock();
            } else if (TextUtils.equals(dialogItem.getKey(), "change_follow")) {
                presenter.toggleFollow();
            } else if ("video".equals(dialogItem.getKey())) {
                // A video button that carries a tip popup is handed back to the presenter with
                // error code -2 so the popup is shown. Without one, the camera and audio
                // permissions are requested and a granted request dials.
                DialogButton audioButton = presenter.findDialogButton("video");
                if (audioButton != null && audioButton.getTip_popup() != null) {
                    audioButton.setError_code(-2);
                    presenter.handleButton(audioButton, false);
                } else {
                    requestCallPermission("video");
                }
            } else if ("audio".equals(dialogItem.getKey())) {
                DialogButton audioButton = presenter.findDialogButton("audio");
                if (audioButton != null && audioButton.getTip_popup() != null) {
                    audioButton.setError_code(-2);
                    presenter.handleButton(audioButton, false);
                } else {
                    requestCallPermission("audio");
                }
            } else if (TextUtils.equals("add_remark", dialogItem.getKey())) {
                if (presenter.getUser() == null) {
                    return;
                }
                // The remark dialog is kept in a field so showUserUpdated can dismiss it once the
                // presenter confirms the update.
                remarkDialog = new RemarkDialog(getActivity(), presenter.getUser());
                remarkDialog.setListener(remarkListener);
                remarkDialog.show();
            }
        }
    };

    private RemarkDialog.RemarkListener remarkListener = new RemarkDialog.RemarkListener() {
        @Override
        public void onRemarkUpdated(String remark) {
            presenter.updateRemark(remark);
        }

        @Override
        public void onRemarkCancel() {

        }
    };

    /**
     * Confirming the sealed-account notice closes the page.
     */
    private ConfirmListener finishDialogListener = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    @Override
    public void showUserInfo(User detail) {
        // Renders every profile section from a freshly loaded detail. It returns at once when the
        // activity is no longer usable, which protects against callbacks that arrive after the
        // page closed.
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }

        // The task-guide icon appears only when the guide has an icon URL; otherwise it is hidden.
        if (redPacketIcon != null && detail.getTask_guide() != null && !TextUtils.isEmpty(detail.getTask_guide().getProfile_icon_url())) {
            imageLoader.load(detail.getTask_guide().getProfile_icon_url(), redPacketIcon);
            redPacketIcon.setVisibility(View.VISIBLE);
        } else {
            redPacketIcon.setVisibility(View.GONE);
        }

        setVisibility(R.id.rl_user_info, View.VISIBLE);
        setVisibility(R.id.rl_authentication, View.VISIBLE);
        setText(R.id.tv_title_nickname_one, detail.getShowName());
        setText(R.id.tv_title_nickname, detail.getShowName());
        setText(R.id.tv_nickname, detail.getShowName());
        // When a remark exists, the account nickname is shown separately in tv_real_name beside
        // the display name.
        if (!TextUtils.isEmpty(detail.getRemark())) {
            setVisibility(R.id.tv_real_name, View.VISIBLE);
            setText(R.id.tv_real_name, "" + detail.getNickname());
        } else {
            setVisibility(R.id.tv_real_name, View.GONE);
        }
        // The complete-profile prompt appears only on the owner's profile, and only when the
        // server sends prompt text.
        if (!TextUtils.isEmpty(detail.getGuide_complete_data_text()) && isSelf) {
            ViewAnimator.styleText("", "", "", "", 13, 13);
            setText(R.id.tv_complete_information, detail.getGuide_complete_data_text());
            setVisibility(R.id.tv_complete_information, View.VISIBLE);
            setVisibility(R.id.iv_complete_information_tip, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_complete_information, View.GONE);
            setVisibility(R.id.iv_complete_information_tip, View.GONE);
        }
        ageText.setText(detail.getAge());
        ageText.eB0(detail.isMan(), true);
        ageText.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(detail.getSub_noble_icon_url())) {
            imageLoader.load(detail.getSub_noble_icon_url(), nobleIcon);
            setVisibility(nobleIcon, View.VISIBLE);
        } else {
            setVisibility(nobleIcon, View.GONE);
        }
        // The follow label disappears once followed, and the gift button's selected state changes
        // with it, as in showFollowState.
        if (detail.isFollowing()) {
            giftButton.setSelected(true);
            setVisibility(R.id.tv_follow_title, View.GONE);
        } else {
            giftButton.setSelected(false);
            followTitle.eB0(!detail.isFollowing(), true);
            setVisibility(R.id.tv_follow_title, View.VISIBLE);
        }
        // The location text is built only when city_name is set, as the city followed by any
        // location text. The view is hidden only when both parts are empty.
        setText(R.id.tv_location, TextUtils.isEmpty(detail.getCity_name()) ? "" : detail.getCity_name() + (TextUtils.isEmpty(detail.getLocation_text()) ? "" : ("" + detail.getLocation_text())));
        if (TextUtils.isEmpty(detail.getCity_name()) && TextUtils.isEmpty(detail.getLocation_text())) {
            setVisibility(R.id.tv_location, View.GONE);
        } else {
            setVisibility(R.id.tv_location, View.VISIBLE);
        }

        // Shows the level and description joined by a space; level 5 with description "abc" reads
        // "5 abc". The separate level label is filled but kept INVISIBLE.
        if (detail.getFortune_level_info() != null) {
            setText(R.id.tv_fortune_value, "" + detail.getFortune_level_info().getLevel() + " " + detail.getFortune_level_info().getDescribe());
            setVisibility(R.id.tv_fortune_value_lv, View.INVISIBLE);
            setText(R.id.tv_fortune_value_lv, String.valueOf(detail.getFortune_level_info().getLevel()));
            setImageResource(R.id.iv_fortune_value, R.mipmap.icon_fortunes_default_mqjy);
            setVisibility(R.id.acl_fortune_container, View.VISIBLE);
        } else {
            setVisibility(R.id.acl_fortune_container, View.GONE);
        }
        if (detail.getCharm_level_info() != null) {
            setVisibility(R.id.tv_charm_value_lv, View.INVISIBLE);
            setImageResource(R.id.iv_charm_value, R.mipmap.icon_charms_default_mqjy);
            setText(R.id.tv_charm_value, "" + detail.getCharm_level_info().getLevel() + " " + detail.getCharm_level_info().getDescribe());
            setVisibility(R.id.acl_charm_container, View.VISIBLE);
        } else {
            setVisibility(R.id.acl_charm_container, View.GONE);
        }
        if (!TextUtils.isEmpty(detail.getPraise_num())) {
            setText(R.id.tv_like_num, detail.getPraise_num());
            setVisibility(R.id.ll_like_num, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_like_num, View.GONE);
        }

        showTagSvga(detail.getTag());

        // Shows the styled super number when there is one, else "UID: " and the numeric id, for
        // example "UID: 1024".
        if (!TextUtils.isEmpty(detail.getSuper_number())) {
            setText(R.id.tv_uid, ViewAnimator.styleText("", detail.getSuper_number(), "", "", 13, 13));
        } else {
            setText(R.id.tv_uid, "UID: " + detail.getId());
        }
        // Without an id tag the view is hidden, its animation stopped and its drawable cleared, so
        // a tag from an earlier load does not linger.
        TagInfo tagInfo = detail.getId_tag();
        if (tagInfo != null) {
            setVisibility(uidTagSvga, View.VISIBLE);
            if(TextUtils.equals("",tagInfo.getTag_type())) {
                uidTagSvga.loadUrl(tagInfo.getTag_url());
            }else {
                imageLoader.load(tagInfo.getTag_url(), uidTagSvga);
            }
        } else {
            setVisibility(uidTagSvga, View.GONE);
            uidTagSvga.stopAnimation();
            uidTagSvga.setImageDrawable(null);
        }
        // The voice row and like count appear only when an audio URL exists. Auto-play is
        // triggered only for visitors.
        if(!TextUtils.isEmpty(detail.getAudio_url())) {
            setText(R.id.tv_voice_lenth_time, DurationFormatter.format(detail.getAudio_duration()));
            voiceLikeIcon.setSelected(detail.isIs_like_audio());
            voiceStatusSvga.setImageResource(R.mipmap.icon_userdetail_voice_stop_mqjy);
            setVisibility(R.id.tv_voice_likenum, View.VISIBLE);
            setVisibility(R.id.rl_voice_like, View.VISIBLE);
            setVisibility(R.id.rl_voice, View.VISIBLE);
            setVisibility(R.id.view_voice_line, View.VISIBLE);
            voiceLikeNumText.setText(String.valueOf(detail.getAudio_like_num()));
            if (!isSelf) {
                autoPlayVoice();
            }
        }
        // For the owner, any status other than 1 replaces the player row with a status view.
        // Status 0 shows the status text, and -1 or 2 show the record icon. The like count,
        // divider and like button are hidden in both cases.
        if (isSelf && detail.getAudio_status() != 1) {
            setVisibility(R.id.rl_voice, View.VISIBLE);
            if (detail.getAudio_status() == 0) {
                setText(voiceLengthText, detail.getAudio_status_text());
            } else if (detail.getAudio_status() == -1 || detail.getAudio_status() == 2) {
                voiceStatusSvga.setImageResource(R.mipmap.icon_userdetail_voice_record_mqjy);
                setText(voiceLengthText, "");
            }
            setVisibility(voiceLengthText, View.VISIBLE);
            setVisibility(R.id.tv_voice_likenum, View.GONE);
            setVisibility(R.id.view_voice_line, View.GONE);
            setVisibility(R.id.rl_voice_like, View.GONE);
        }
        // For visitors who should see the greeting guide, its animation plays once after a 3000 ms
        // delay.
        if (accostGuideSvga != null && detail.isGuide_ring() && !isSelf) {
            accostGuideSvga.setLoops(1);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    accostGuideSvga.play("svga_userdetail_accost_heart_guide.svga");
                }
            }, 3000);
        }

        GuardInfo guardInfo = detail.getGuard_info();
        // The guard block appears when guard info exists and the user has not hidden it. The
        // profile owner always sees their own.
        if (guardInfo != null && (!detail.isHiddenMyGuard() || detail.getId() == presenter.getCurrentUser().getId())) {
            setVisibility(R.id.rl_guard, View.VISIBLE);
            ImageView guard = findViewById(R.id.iv_guard);
            TextView levelText = findViewById(R.id.tv_guard_level);
            ImageView noGuard = findViewById(R.id.iv_no_guard);
            // A guard avatar means someone guards this user: the avatar, background and level text
            // are shown. Without one, the "guard TA" placeholder is shown instead.
            if (!TextUtils.isEmpty(guardInfo.getAvatar_url())) {
                ImageView avatar = findViewById(R.id.iv_guard_avatar);
                noGuard.setVisibility(View.GONE);
                imageLoader.loadAvatar(guardInfo.getAvatar_url(), avatar);
                guard.setImageResource(R.mipmap.icon_detail_guard_bg_mqjy);
                setVisibility(R.id.iv_guard_avatar, View.VISIBLE);
                levelText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(guardInfo.getDescribes())) {
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText("" + guardInfo.getLevel() + " " + guardInfo.getDescribes());
                } else {
                    levelText.setVisibility(View.GONE);
                }
            } else {
                guard.setImageResource(R.mipmap.icon_guard_ta_mqjy);
                noGuard.setVisibility(View.VISIBLE);
                levelText.setVisibility(View.GONE);
                setVisibility(R.id.iv_guard_avatar, View.INVISIBLE);
            }

            // An anonymous status of 1 shows the eye marker; any other value hides it but keeps
            // its space.
            if (guardInfo.getAnonymous_status() == 1) {
                setVisibility(R.id.iv_anonymous_eye, View.VISIBLE);
            } else {
                setVisibility(R.id.iv_anonymous_eye, View.INVISIBLE);
            }
        } else {
            setVisibility(R.id.rl_guard, View.INVISIBLE);
        }
        if (detail.getMount_info() != null && !TextUtils.isEmpty(detail.getMount_info().getImage_url())) {
            imageLoader.load(detail.getMount_info().getImage_url(), mountSvga);
            mountSvga.setVisibility(View.VISIBLE);
        }
        // Marks the detail as loaded, which enables the owner's edit button.
        userLoaded = true;

        //是否封号
        if (detail.isSealAccount()) {
            TipDialog dialog = new TipDialog(getContext(), detail.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setConfirmListener(finishDialogListener);
            dialog.show();
        }
        // Remaining sections are delegated in order. Each setter reads the same detail and shows
        // its section only when there is data.
        setVpBanner(detail);

        //设置认证信息
        setRealPersonAuth(detail);
        //设置详细资料
        setInfoTags(detail);

        //设置独白
        setMonologue(detail.getMonologue());
        //设置家族
        setFamily(detail.getFamily());
        //设置贵族信息
        setNoble(detail);

        //设置兴趣爱好 - 性格 - 书 - 电影 - 旅行 - 运动 - 音乐 - 足迹
        setPersonalTags(detail);
        //设置送出的礼物列表
        setGiftList(detail.getUser_gifts());
        //设置相册
        setAlbum(detail.getAlbums());
        // The free-chat row shows only for a positive count. The number shown is read from the
        // presenter's user.
        setVisibility(R.id.rl_free_chat_num, detail.getFree_chat_num() > 0);
        setText(R.id.tv_free_chat_num, "" + presenter.getUser().getFree_chat_num());
        firstLoad = false;
    }

    /**
     * A null tag leaves the tag view as it was. An SVGA tag is played and any other tag is loaded
     * as an image into the same view.
     */
    private void showTagSvga(TagInfo tagInfo) {
        if (tagInfo == null || tagSvga == null) {
            return;
        }
        if (tagInfo.isSvga()) {
            setVisibility(tagSvga, View.VISIBLE);
            tagSvga.play(tagInfo.getTag_url());
        } else {
            setVisibility(tagSvga, View.VISIBLE);
            imageLoader.load(tagInfo.getTag_url(), tagSvga);
        }
    }

    @Override
    public void showFollowState(User userDetailP) {
        if (userDetailP.isFollowing()) {
            setVisibility(R.id.tv_follow_title, View.GONE);
            giftButton.setSelected(true);
        } else {
            followTitle.eB0(!userDetailP.isFollowing(), true);
            setVisibility(R.id.tv_follow_title, View.VISIBLE);
            giftButton.setSelected(false);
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
        presenter.loadUserDetail(targetUserId);
    }

    @Override
    public void onRingSent() {
        // 打招呼成功: the greeting guide is no longer shown.
        if (accostGuideSvga != null) {
            accostGuideSvga.stopAnimation(true);
            accostGuideSvga.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAudioLikeCount(String count) {
        SVGAImageView svgaImageView = findViewById(R.id.svga_like);
        if (svgaImageView == null) {
            return;
        }
        voiceLikeNumText.setText(""+count);
        voiceLikeIcon.setVisibility(View.INVISIBLE);
        svgaImageView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                voiceLikeIcon.setVisibility(View.VISIBLE);
                voiceLikeIcon.setSelected(true);
            }

            @Override
            public void onRepeat() {

            }
        });
        svgaImageView.setLoops(1);
        svgaImageView.play("svag_detail_voice_like.svga");
    }

    @Override
    public void showAbilities(AbilitiesP abilities) {
        if (abilities == null || abilities.getDialog() == null || abilities.getDialog().size() < 1) {
            return;
        }
        showButtonDialog(abilities.getDialog());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results other than RESULT_OK are ignored. Code 26 re-renders from the current user, 16
        // reloads the detail, 28 puts the "str" extra into the greet dialog, and 25 applies the
        // "IS_FOLLOW" extra to the follow state.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 26) {
            showUserInfo(presenter.getCurrentUser());
        } else if (requestCode == 16) {
            presenter.loadUserDetail(targetUserId);
        } else if (requestCode == 28) {
            String text = data.getStringExtra("str");
            if (!TextUtils.isEmpty(text) && actionDialog != null) {
                actionDialog.update(presenter.getUser(), text);
            }
        } else if (25 == requestCode) {
            //关注与取消关注跳转
            if (null != data.getExtras()) {
                boolean isFollow = data.getExtras().getBoolean("IS_FOLLOW");
                presenter.getUser().setFollowing(isFollow);
                showFollowState(presenter.getUser());
            }

        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void showGiftPage() {
        if (giftView != null) {
            giftView.prepare();
            giftView.show();
        }
    }

    @Override
    public void showUserUpdated(User user) {
        setText(R.id.tv_title_nickname_one, user.getShowName());
        setText(R.id.tv_title_nickname, user.getShowName());
        setText(R.id.tv_nickname, user.getShowName());
        if (!TextUtils.isEmpty(user.getRemark())) {
            setVisibility(R.id.tv_real_name, View.VISIBLE);
            setText(R.id.tv_real_name, "" + user.getNickname());
        } else {
            setVisibility(R.id.tv_real_name, View.GONE);
        }
        if (null != remarkDialog) {
            remarkDialog.dismiss();
            remarkDialog = null;
        }
    }

    @Override
    public void onGiftSent(Gift gift) {
        if (giftView != null) {
            giftView.setVisibility(View.GONE);
        }
        ScrollHelper.sendGift(gift, null,
                null, targetUserId);
        //送礼物后刷新用户数据
        presenter.loadUserDetail(targetUserId);
    }

    @Override
    public void onBalanceNotEnough() {
    }

    @Override
    public void onDestroy() {
        presenter.reportVisit();

        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        voicePlayer = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        presenter.release();
        super.finish();
    }

    /**
     * Rebuilds the fact tags in a fixed order. Sex and age are always added. The hometown is the
     * province plus a space plus the city, so "A" and "B" give "A B" and a lone province gives "A
     * " with a trailing space. Current city, occupation, height, weight, physique, attractive
     * part, income, education and marriage follow, each only when non-empty.
     */
    public void setInfoTags(User user) {
        infoTags.clear();
        infoTags.add(new TagInfo("",user.getSex_text()));
        infoTags.add(new TagInfo("",user.getAge()+""));
        String homePlace = "";
        if (!TextUtils.isEmpty(user.getHome_province_name())){
            homePlace = user.getHome_province_name()+" ";
        }
        if (!TextUtils.isEmpty(user.getHome_city_name())){
            homePlace += user.getHome_city_name();
        }
        if (!TextUtils.isEmpty(homePlace)) {
            infoTags.add(new TagInfo("",homePlace));
        }
        if (!TextUtils.isEmpty(user.getCity_name())){
            infoTags.add(new TagInfo("",user.getCity_name()));
        }
        if (!TextUtils.isEmpty(user.getOccupation())){
            infoTags.add(new TagInfo("",user.getOccupation()));
        }
        if (!TextUtils.isEmpty(user.getHeight_text())){
            infoTags.add(new TagInfo("",user.getHeight_text()));
        }
        if (!TextUtils.isEmpty(user.getWeight_text())){
            infoTags.add(new TagInfo("",user.getWeight_text()));
        }
        if (!TextUtils.isEmpty(user.getPhysique())){
            infoTags.add(new TagInfo("",user.getPhysique()));
        }
        if (!TextUtils.isEmpty(user.getAttractive_part())) {
            infoTags.add(new TagInfo("", user.getAttractive_part()));
        }
        if(!TextUtils.isEmpty(user.getIncome())){
            infoTags.add(new TagInfo("",user.getIncome()));
        }
        if(!TextUtils.isEmpty(user.getEducation())){
            infoTags.add(new TagInfo("",user.getEducation()));
        }
        if(!TextUtils.isEmpty(user.getMarriage())){
            infoTags.add(new TagInfo("",user.getMarriage()));
        }
        if (infoTagAdapter != null) {
            infoTagAdapter.setTags(infoTags);
            infoTagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置独白
     */
    private void setMonologue(String content) {
        // Empty content leaves the monologue section as it was; it is shown but never hidden here.
        if (!TextUtils.isEmpty(content)) {
            setVisibility(R.id.rl_monologue, View.VISIBLE);
            setText(R.id.tv_monologue, content);
        }
    }

    /**
     * 设置家族信息
     */
    private void setFamily(Family family) {
        // Hides the family section when the user has no family or the presenter says families are
        // hidden.
        if (family == null || presenter.isFamilyHidden()) {
            setVisibility(R.id.rl_family, View.GONE);
            return;
        }

        setVisibility(R.id.rl_family, View.VISIBLE);
        setText(R.id.tv_family_name, family.getName());

        // Builds the member count and rank texts at 12dp with no extra color.
        SpannableStringBuilder spannableStringBuilder = buildColoredText("", String.valueOf(family.getUser_num()), "", "", 12);
        setText(R.id.tv_family_num, spannableStringBuilder);
        SpannableStringBuilder spannableStringBuilder1 = buildColoredText("", family.getRank(), "", "", 12);
        setText(R.id.tv_family_ranking, spannableStringBuilder1);

        // Wraps the family level and icon in a Level because that is what LevelView renders.
        Level level = new Level();
        level.setLevel(family.getLevel());
        level.setLevel_icon_url(family.getLevel_icon_url());
        familyLevelView.setLevel(level);

        ImageView iv_avatar = findViewById(R.id.iv_family_avatar);
        imageLoader.load(family.getAvatar_url(), iv_avatar, -1);

        // A family without a tag keeps whatever the tag view already shows. An SVGA tag is loaded
        // as an animation, anything else as an image.
        if (family.getTag() == null) {
            return;
        }
        if (family.getTag().isSvga()) {
            familyTagSvga.loadUrl(family.getTag().getTag_url());
        } else {
            imageLoader.load(family.getTag().getTag_url(), familyTagSvga, -1);
        }
    }

    /**
     * 设置不同颜色
     */
    private SpannableStringBuilder buildColoredText(String str1, String str2, String color1, String color2,int resetSize) {
        // Concatenates the two strings and spans them separately. The first part is 11dp and the
        // second is resetSize; each color is applied only when given. Color.parseColor throws
        // IllegalArgumentException on an unparseable value. Example: "ab" and "123" give "ab123",
        // with 0..2 at 11dp and 2..5 at resetSize.
        int len1 = str1.length();
        int len2 = TextUtils.isEmpty(str2) ? 0 : str2.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(str1 + str2);
        // 颜色为空时保留文字本身的颜色
        if (!TextUtils.isEmpty(color1)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(color2)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color2)), len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AbsoluteSizeSpan textSize1 = new AbsoluteSizeSpan(11,true);
        AbsoluteSizeSpan textSize2 = new AbsoluteSizeSpan(resetSize,true);
        builder.setSpan(textSize1, 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(textSize2, len1, len1+len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 设置贵族信息
     */
    public void setNoble(User user) {
        // The noble row shows for nobles. For non-nobles it shows the prompt text only on the
        // owner's profile and is hidden on others.
        setVisibility(R.id.rl_noble, View.VISIBLE);
        if (isSelf) {
            setVisibility(R.id.iv_right_noble, View.VISIBLE);
        }
        if (user.isNoble()) {
            setVisibility(R.id.tv_noble_content, View.GONE);
            setVisibility(R.id.iv_user_noble, View.VISIBLE);
            ImageView iv_noble = findViewById(R.id.iv_user_noble);
            imageLoader.load(user.getNoble_icon_url(), iv_noble, R.mipmap.icon_noble_level);
        } else {
            if (isSelf) {
                setVisibility(R.id.tv_noble_content, View.VISIBLE);
                setVisibility(R.id.iv_user_noble, View.GONE);
            } else {
                setVisibility(R.id.rl_noble, View.GONE);
            }
        }
    }

    /**
     * 设置标签
     */
    public void setPersonalTags(User user) {
        // Collects tags from seven categories in a fixed order, at most two from each, so at most
        // 14 tags appear. The section is shown only when some tag exists, and it is never hidden
        // here.
        List<TagGroup.TagStyle> tagStyles = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        addUserTags(tags, tagStyles, user.getPersonal_tags());
        addUserTags(tags, tagStyles, user.getSports());
        addUserTags(tags, tagStyles, user.getMusics());
        addUserTags(tags, tagStyles, user.getFoots());
        addUserTags(tags, tagStyles, user.getMovies());
        addUserTags(tags, tagStyles, user.getBooks());
        addUserTags(tags, tagStyles, user.getTours());
        hobbiesTags.setTags(tags, tagStyles);
        if (!tags.isEmpty()) {
            setVisibility(R.id.rl_hobbies, View.VISIBLE);
        }
    }

    public void addUserTags(List<String> tags, List<TagGroup.TagStyle> tagStyles, UserTag userTag) {
        // The loop returns on index 2, so only the first two entries of a category are taken; a
        // list of five adds indices 0 and 1. Every tag gets the same default style colors.
        if (userTag.getList() != null) {
            for (int i = 0; i < userTag.getList().size(); i++) {
                if (i > 1) {
                    return;
                }
                tags.add(userTag.getList().get(i));
                tagStyles.add(new TagGroup.TagStyle(getString(R.string.default_tag_back_color),
                        getString(R.string.default_tag_text_color),
                        getString(R.string.default_tag_back_color),
                        getString(R.string.default_tag_back_color)));
            }
        }
    }

    /**
     * 设置礼物列表
     */
    public void setGiftList(List<Gift> giftList) {
        // Only a non-empty list rebuilds the four-column gift grid with a new adapter. An empty or
        // null list leaves the previous grid and section as they were.
        if (giftList != null && giftList.size() > 0) {
            giftRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            giftAdapter = new GiftAdapter(getActivity(), giftList);
            giftRecycler.setAdapter(giftAdapter);
            giftAdapter.notifyDataSetChanged();
            setVisibility(R.id.rl_gift, View.VISIBLE);
        }
    }

    private void setRealPersonAuth(User user) {
        // The owner sees the plain icon for status -1 or 2, and the animated badge for any other
        // status except 0. Status 0 leaves both views as they are. Visitors see the badge only for
        // verified users.
        if (isSelf) {
            if (user.getReal_person_status() == 2 || user.getReal_person_status() == -1) {
                setVisibility(authSvga, View.GONE);
                setVisibility(R.id.iv_auth, View.VISIBLE);
            } else {
                if (user.getReal_person_status() != 0) {
                    authSvga.setImageResource(R.mipmap.icon_user_detail_auth_mqjy);
                    setVisibility(authSvga, View.VISIBLE);
                    setVisibility(R.id.iv_auth, View.GONE);
                    authSvga.play("svga_user_detail_auth.svga");
                }
            }
        } else {
            if (user.isRealAuthPerson()) {
                setVisibility(authSvga, View.VISIBLE);
                authSvga.setImageResource(R.mipmap.icon_user_detail_auth_mqjy);
                authSvga.play("svga_user_detail_auth.svga");
                setVisibility(R.id.iv_auth, View.GONE);
            } else {
                setVisibility(authSvga, View.GONE);
                setVisibility(R.id.iv_auth, View.VISIBLE);
            }
        }
    }

    public void setAlbum(List<Album> albums) {
        // The album strip is built only on the owner's profile; every item opens the album page.
        if (!isSelf) {
            return;
        }
        setVisibility(R.id.rl_album, View.VISIBLE);
        setText(R.id.tv_album_num, "" + albums.size());
        LinearLayoutManager linearLayoutManager = new WLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        albumRecycler.setLayoutManager(linearLayoutManager);
        AlbumGridAdapter adapter = new AlbumGridAdapter(albums);
        adapter.setClickListener(new AlbumGridAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position) {
                presenter.getRouter().openMyAlbum();
            }
        });
        albumRecycler.setAdapter(adapter);
        // The hint text comes from the current user, which is the same person here because only
        // the owner gets past the check above. Its image size is read from the URL, with 9x12 used
        // when none can be read.
        if (!TextUtils.isEmpty(presenter.getCurrentUser().getSub_album_title()) ) {
            HtmlTextView tv = findViewById(R.id.tv_task_des);
            Size size = BaseUtil.getImageSizeByUrl(presenter.getCurrentUser().getSub_album_title());
            if(size!=null){
                tv.setSize(size.getWidth(), size.getHeight());
            }else {
                tv.setSize(9, 12);
            }
            tv.setHtmlText(presenter.getCurrentUser().getSub_album_title());
            tv.setVisibility(View.VISIBLE);
        } else {
            setVisibility(R.id.tv_task_des, View.GONE);
        }
    }

    private AlbumPagerAdapter.OnPageClickListener bannerAlbumListener = new AlbumPagerAdapter.OnPageClickListener() {
        // Opens the picture preview at the tapped banner position with the user's albums and
        // follow state.
        @Override
        public void onPageClick(int position) {
            List<Album> albums = presenter.getUser().getAlbums();
            List<LocalMedia> pics = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.Cg5("image/jpeg");
                localMedia.eB0(albums.get(i).getFile_url());
                pics.add(localMedia);
            }
            User detail = presenter.getUser();
            if (detail == null) {
                return;
            }
            ImagePreviewRequest request = new ImagePreviewRequest(detail.getId(), "from_album"
                    , position, albums, detail.isFollowing());
            presenter.getRouter().openPicturePreview(request);
        }
    };

    /**
     * The owner sees the avatar as a full background image. Visitors with albums get the swipeable
     * banner and a page counter starting at "1/n"; visitors without albums get the background
     * image.
     */
    private void setVpBanner(User user) {
        List<Album> albums = user.getAlbums();
        if (isSelf) {
            userBgImage.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.INVISIBLE);
            imageLoader.load(user.getAvatar_url(), userBgImage,R.mipmap.bg_user_detail_mqjy);
        } else {
            if (albums != null && albums.size() > 0) {
                bannerPager.setVisibility(View.VISIBLE);
                userBgImage.setVisibility(View.INVISIBLE);
                // Hands the adapter a copy of the list, and only while it has no pages, so
                // repeated loads on resume keep the current pages.
                if (bannerAdapter != null && bannerAdapter.getCount() <= 0) {
                    List<Album> objects = new ArrayList<>(albums);
                    bannerAdapter.setAlbums(objects);
                }
                setText(R.id.tv_page, "1/" + presenter.getUser().getAlbums().size());
            } else {
                bannerPager.setVisibility(View.INVISIBLE);
                userBgImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private DynamicGridAdapter.OnDynamicClickListener dynamicCallback = new DynamicGridAdapter.OnDynamicClickListener() {
        // On the owner's profile, position 0 opens dynamic creation and any other position opens
        // the owner's dynamics page. Visitors open the target user's dynamics whatever they
        // tapped.
        @Override
        public void onDynamicClick(int position) {
            if (isSelf) {
                if (position == 0) {
                    presenter.getRouter().openCreateDynamic();
                } else {
                    presenter.getRouter().openPelnoTor();
                }
            } else {
                UserForm user = new UserForm();
                user.setUserid(targetUserId);
                presenter.getRouter().openUserDynamic(user);
            }
        }
    };

    /**
     * 权限
     */
    private void requestCallPermission(final String type) {
        // Dials the chosen call type only after the permissions are granted. Denial of either kind
        // does nothing here.
        PermissionManager2.getInstance().request(new PermissionCallback() {

            @Override
            public void onPermissionsGranted(int id) {
                presenter.dial(type);

            }

            @Override
            public void onForceDenied(int id) {

            }

            @Override
            public void onPermissionsDenied(int id, List<DeniedPermission> list) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceStatusSvga != null && voiceStatusSvga.isAnimating()) {
            voiceStatusSvga.stopAnimation();
            voiceStatusSvga.setAnimation(null);
            voiceStatusSvga.setBackgroundResource(R.mipmap.icon_userdetail_voice_stop_mqjy);
        }
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer = null;
        }
    }

    AudioPlayerView.PlayStateListener voicePlayerListener = new AudioPlayerView.PlayStateListener() {

        @Override
        public void onPlayStart2() {
        }

        @Override
        public void onPlayTime2(int secondTime) {
        }

        @Override
        public void onPlayComplete2() {
            // When playback ends naturally, the animation is cleared and the stop icon restored,
            // so the next tap starts playback again.
            voiceStatusSvga.setClearsAfterStop(true);
            voiceStatusSvga.stopAnimation();
            voiceStatusSvga.setAnimation(null);
            voiceStatusSvga.setImageResource(R.mipmap.icon_userdetail_voice_stop_mqjy);
        }

        @Override
        public void onPlayStop2() {
        }

        @Override
        public void onPlayError2(String errorMsg) {
        }
    };
}
