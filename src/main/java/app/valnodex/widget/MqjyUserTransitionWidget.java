/*
 * Shows a looping pager of users read from a cached list. For the selected user it plays the video
 * cover or loads the cover image, and it layers guide animations, a tip overlay and follow state
 * on top. onCreateContent starts the pager at a whole number of rounds plus the selected index.
 * onPageSelected maps pager positions back to users, jumps a round ahead near the start, asks for
 * more pages and rebinds the one shared videoView to the selected row. EventBus registration from
 * onCreateContent is undone in onDestroy, which also drops any pending tip message.
 */
package app.valnodex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceHub;
import com.app.model.CustomerCallback;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.player.MyVideoView;
import com.app.player.TikTokView;
import com.app.player.VideoViewWidget;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.StatusBarHelper;
import com.dueeeke.videoplayer.player.VideoView;

import m.q.j.y.usertransition.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MqjyUserTransitionWidget extends VideoViewWidget implements FeedbackImageCallback {
    /**
     * Image loader for non-video covers; getPresenter replaces it with a new instance on every
     * call.
     */
    protected com.app.presenter.ImageLoader pageController;

    protected SVGAImageView tipView;
    protected View transBg;
    protected UserTransitionPresenter userPresenter;
    protected SVGAImageView svgaGuide;
    private SVGAImageView followGuideView;
    protected UserTransitionAdapter adapter;
    /**
     * Guide animation entity, decoded once from the asset and then reused for every later row.
     */
    private com.opensource.svgaplayer.SVGAVideoEntity cachedGuideAnim;
    // how many times in a row the list was moved one round ahead
    private int pageRepeatCount;
    private int tipMessage = 1;
    /**
     * Gets its message 3000 ms after onAfterCreate. On delivery it tells the presenter the tip was
     * shown, reveals the tip and its backdrop, then plays the tip animation.
     */
    private Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tipMessage) {
                userPresenter.onTipShown();
                setVisibility(tipView, View.VISIBLE);
                setVisibility(transBg, View.VISIBLE);
                playTipAnim();
            }
        }
    };

    VideoView.OnStateChangeListener stateListener = new VideoView.OnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            // Reaching play state 4 clears the tip overlay, the same two views the tip handler
            // revealed.
            if (playState == 4) {
                setVisibility(tipView, View.GONE);
                setVisibility(transBg, View.GONE);
            }
        }
    };
    private MyVideoView.Callback callback = new MyVideoView.Callback() {
        @Override
        public boolean canPlay() {
            return ServiceHub.getAppController().canPlayVideo();
        }
    };

    public MqjyUserTransitionWidget(Context context) {
        super(context);
    }

    public MqjyUserTransitionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyUserTransitionWidget(Context con, AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.user_transition_widget_mqjy);
        EventBus.getDefault().register(this);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        // The list comes from temporary cache under "user_list_key"; with nothing cached the
        // widget finishes before any pager or views are set up.
        String cacheList = (String) userPresenter.getCache().getTempData("user_list_key", true);
        if (TextUtils.isEmpty(cacheList)) {
            finish();
            return;
        }
        userPresenter.parseUserList(cacheList);
        int index = userPresenter.getUserListP().getSelectIndex();
        // The start position is a multiple of the user count plus the selected index, so position
        // % size still equals the index. With 10 users and index 3, page is 107374182 and the
        // pager opens at 1073741823.
        int page = 1073741823 / userPresenter.getUsers().size();
        initPager(page * userPresenter.getUsers().size() + index, userPresenter.getUsers().size());
        tipView = (SVGAImageView) findViewById(R.id.iv_tip);
        transBg = findViewById(R.id.view_trans_bg);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The tip is scheduled only when the presenter allows it and the layout supplied tipView.
        if (userPresenter.shouldShowTip() && tipView != null) {
            tipHandler.sendEmptyMessageDelayed(tipMessage, 3000);
        }
    }

    @Override
    protected void initAdapter() {
        adapter = new UserTransitionAdapter(userPresenter, getContext());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        checkLoadMore(position);


        // Only the first user of each round keeps the tip overlay; landing on any other user hides
        // it.
        if (position % userPresenter.getUsers().size() != 0) {
            setVisibility(tipView, View.GONE);
            setVisibility(transBg, View.GONE);
        }

        int childCount = viewPagerImpl.getChildCount();
        for (int index = 0; index < childCount; index++) {
            final View childView = viewPagerImpl.getChildAt(index);
            BaseViewHolder holder = (BaseViewHolder) childView.getTag();
            // too close to the start of the looped list: move one round ahead
            if (holder.getItemPosition() <= getOffscreenPageLimit()) {
                // Jumps are capped: after more than five in a row the method returns without
                // jumping or binding video. The counter resets as soon as a checked row lies
                // beyond the offscreen limit.
                if (pageRepeatCount > 5)
                    return;
                pageRepeatCount++;
                // Moving by exactly the user count shows the same user again, because position %
                // size does not change.
                scrollToPage(position + userPresenter.getUsers().size());
                return;
            }
            pageRepeatCount = 0;
            // Only the row whose holder matches the selected position gets the shared videoView.
            // The view is released and detached from its old parent before being rebound, and the
            // loop then stops.
            if (holder.getItemPosition() == position) {
                if (videoView == null) return;
                videoView.release();
                removeFromParent(videoView);
                User user = userPresenter.getUser(position);
                TikTokView tikTokView = (TikTokView) holder.getView(R.id.tiktok_view);
                if (user.isVideoCover()) {
                    String url = preloadManager.getPlayUrl(user.getCover_url());
                    videoView.setUrl(url);
                    controller.removeAllControlComponent();
                    controller.addControlComponent(tikTokView, true);
                    RelativeLayout frameLayout = (RelativeLayout) holder.getView(R.id.container);
                    videoView.setCallback(callback);
                    videoView.setRootView(frameLayout);
                    videoView.setOnStateChangeListener(stateListener);
                    videoView.setStateChangedCallback(new IjkVideoView.StateChangedListener() {
                        @Override
                        public void onPlayStart(IjkVideoView videoView, int startCode) {
                        }

                        @Override
                        public void showPlayIcon() {
                            // The play icon is made visible through post on the image view, so it
                            // runs in that view's UI queue.
                            BaseViewHolder holder1 = holder;
                            if (holder1 != null) {
                                ImageView imageView = (ImageView) holder1.getView(R.id.iv_play);
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onPlayInfo(IjkVideoView videoView, int code) {
                        }
                    });
                    videoView.start();
                } else {
                    pageController.displayImage(user.getCover_url(), tikTokView.getThumbView());
                }
                // The previous row's guide animation is stopped before the new row's guide and
                // follow views are remembered.
                if (svgaGuide != null) {
                    svgaGuide.stopPlay();
                }
                svgaGuide = (SVGAImageView) holder.getView(R.id.svga_guide);
                followGuideView = (SVGAImageView) holder.getView(R.id.iv_follow);
                showGuide(user, svgaGuide);
                break;
            }
        }
    }

    /**
     * Asks for the next page when the selected user is among the last five of the list: with 20
     * users that is position % 20 from 15 to 19. Nothing is requested once the presenter reports
     * its last page.
     */
    private void checkLoadMore(int position) {
        //是否需要加载下一页
        if (position % userPresenter.getUsers().size() >= userPresenter.getUsers().size() - 5) {
            if (!userPresenter.isLastPage()) {
                userPresenter.loadMore();
            }
        }
    }

    private void showGuide(User user, SVGAImageView svgaGuide) {
        // A guide plays only for users with a non-zero call_guide_time who are not yet marked as
        // shown; otherwise the guide view is hidden. The asset is loaded on each call until a load
        // reports code 0, and cachedGuideAnim is reused from then on.
        if (user.getCall_guide_time() != 0 && !userPresenter.isGuideShown(user)) {
            if (cachedGuideAnim == null) {
                svgaGuide.loadAsset("invite_video_guide.svga", new CustomerCallback() {
                    @Override
                    public void customerCallback(int i) {
                        if (i == 0) {
                            cachedGuideAnim = svgaGuide.getVideoEntity();
                            showGuideAnim(user, svgaGuide, cachedGuideAnim);
                        }
                    }
                });
            } else {
                showGuideAnim(user, svgaGuide, cachedGuideAnim);
            }
        } else {
            setVisibility(svgaGuide, View.GONE);
        }
    }

    /**
     * Guide times are stored in seconds and passed in milliseconds: a delay of 2 and a time of 5
     * reach playEntity as 2000 and 5000, with one loop. The show callback marks the user, so the
     * guide is not offered again, and reports the user id to the presenter.
     */
    private void showGuideAnim(User user, SVGAImageView svgaGuide, com.opensource.svgaplayer.SVGAVideoEntity cacheVideoItem) {
        if (svgaGuide == null || cacheVideoItem == null || user == null)
            return;
        svgaGuide.setShowCallback(new CustomerCallback() {
            @Override
            public void customerCallback(int i) {
                userPresenter.markGuideShown(user);
                userPresenter.onGuideShown(String.valueOf(user.getId()));
            }
        });
        svgaGuide.setLoops(1);
        svgaGuide.playEntity(cacheVideoItem, user.getCall_guide_delay_time() * 1000, user.getCall_guide_time() * 1000);
    }

    protected void playTipAnim() {
        tipView.playAsset("usertransition_guide.svga");
    }

    @Override
    public void onRefreshState(boolean bRefresh) {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
    }

    @Override
    public void onLoaded() {
        finish();
    }

    /**
     * Opens a private chat with the user at that position, built from their id and avatar; the
     * current user gets a toast instead.
     */
    @Override
    public void onItemRemoved(int position) {
        User user = userPresenter.getUser(position);
        if (user.getId() == userPresenter.getCurrentUser().getId()) {
            showToast("不能私信自己");
            return;
        }
        UserForm userForm = new UserForm();
        userForm.setUserid(user.getId());
        userForm.setAvatar_url(user.getAvatar_url());
        ServiceHub.getAppController().openPrivateChat(userForm);
    }

    @Override
    public void notifyItemChanged(int index) {
        // The return value is unused, but the call still replaces pageController with a new
        // ImageLoader. The follow animation then plays on the remembered follow view, and the user
        // is marked as following locally.
        getPresenter();
        if (followGuideView != null) {
            followGuideView.playAsset("user_transition_follow.svga", 0, 1000);
        }
        userPresenter.getUser(index).setFollowing(true);
    }

    @Override
    public void showItemAt(int position) {
        User user = userPresenter.getUser(position);
        userPresenter.getRouter().openUserDetailById(user.getId());
    }

    @Subscribe
    public void onEventMainThread(User mUserP) {
        // A follow change posted on EventBus applies only to the user on the current page: the
        // cached flag is updated and the follow view is hidden while following.
        User cacheUser = userPresenter.getUser(currentPosition);
        if (mUserP.getId() == cacheUser.getId()) {
            cacheUser.setFollowing(mUserP.isFollowing());
            followGuideView.setVisibility(cacheUser.isFollowing() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tipHandler.removeMessages(tipMessage);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BasePresenter getPresenter() {
        if (userPresenter == null) {
            userPresenter = new UserTransitionPresenter(this);
        }
        pageController = new com.app.presenter.ImageLoader(-1);
        return userPresenter;
    }

    @Override
    protected void addViewAction() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts the shared video when one exists and is not already playing.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }
}
