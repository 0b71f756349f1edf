/*
 * Shows a paged feed of posts in a list whose first row is a "love story" header, auto-plays the
 * video of a visible post, and plays like and accost animations. DynamicPresenter owns the list
 * data and the requests, and calls back through DynamicView. The header sits at adapter position
 * 0, so a data index is the adapter position minus one wherever rows are looked up. One shared
 * videoView moves between rows; currentVideoHolder and the inherited playingPosition record which
 * row holds it. EventBus registration in onCreateContent is paired with unregistration in
 * onDestroy.
 */
package app.dynamiclist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceHub;
import com.app.dialog.ActionDialog;
import com.app.listener.ViewClickListener;
import com.app.menu.DialogItem;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.CustomGridLayoutManager;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.view.AutoPollRecyclerView;
import com.bravatro.kiwi.view.BaseVideoFragment;

import app.dynamic.RoundRectOutlineProvider;
import m.q.j.y.m.lovestory.LoveStoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 社区动态
 */

public class DynamicFragment extends BaseVideoFragment implements OnRefreshLoadMoreListener, OnRefreshListener, DynamicView {
    /**
     * Pull-down refresh is turned off in onCreateContent, so only load-more gestures come from
     * this layout; requestDataFinish(boolean) resets its header and footer states.
     */
    private SmartRefreshLayout refreshLayout;
    private DynamicAdapter adapter;
    private DynamicPresenter presenter;
    /**
     * Default feed endpoint, used when the fragment has no arguments; every refreshList and
     * loadMore call passes this path.
     */
    private String feedPath = "/api/feeds";
    private String dynamicType;
    /**
     * Row holder that currently hosts the shared videoView; when another row takes over, this
     * row's cover thumbnail is shown again.
     */
    private  BaseViewHolder currentVideoHolder;
    /**
     * When set, supplies the tab URL to the presenter and, if the tab is selected, lets the first
     * load reuse a cached list instead of requesting one.
     */
    private TabMenu tabMenu;
    /**
     * Receives onFinishRefresh when a request finishes; if the three-argument constructor was not
     * used, onCreateContent fills it from the parent fragment.
     */
    private BaseFragment fragmentHost;
    //心动故事
    protected View headerView;
    private ImageView titleImage;
    private LoveStoryAdapter loveStoryAdapter;
    /**
     * Horizontal list inside the header; updateLoveStory turns auto-scrolling on only when there
     * are more than three stories.
     */
    private AutoPollRecyclerView loveStoryRecycler;
    private View loveStoryContainer;
    private ImageLoader imageLoader;//加载图片

    /**
     * The framework recreates fragments through this no-argument constructor, and values set by
     * the other constructor are then lost, which is why onCreateContent recovers fragmentHost and
     * reads feedPath from arguments.
     */
    public DynamicFragment() {
        //不要删除这个构造函数,不要删除这个构造函数,不要删除这个构造函数
    }

    /**
     * Values set here live only in fields and are not saved in arguments, so they are gone after
     * the fragment is recreated.
     */
    public DynamicFragment(TabMenu tabMenu, BaseFragment fragmentHost, String dynamicType) {
        this.tabMenu = tabMenu;
        this.fragmentHost = fragmentHost;
        this.dynamicType = dynamicType;
    }


    /**
     * Stores the feed path in arguments, which, unlike constructor fields, survive recreation;
     * onCreateContent reads it back into feedPath.
     */
    public static DynamicFragment newInstance(String text) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString("dynamic_type_key", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Falls back to the parent fragment as host only when no host was passed in and the parent
        // is a BaseFragment.
        if (fragmentHost == null && getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
            fragmentHost = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_dynamic_mqjy);
        setShowAd(false);
        super.onCreateContent(savedInstanceState);

        if (getArguments() == null) {
            feedPath = "/api/feeds";
        } else {
            feedPath = getArguments().getString("dynamic_type_key");
        }

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        // Registers for onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        imageLoader=new ImageLoader();
    }

    @Override
    public void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation over the playing video.
        recyclerView.setItemAnimator(null);

        //创建默认的线性LayoutManager
        layoutManager = new CustomGridLayoutManager(getContext(), 1);
        // A grid with one column behaves as a vertical list; playFirstVideo casts this manager to
        // LinearLayoutManager, so it has to stay a subclass of it.
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        //心动故事
        initLoveStoryHeader();
    }


    @Override
    protected void addViewAction() {
        // The casts only pick the listener type each setter expects; this one object handles both
        // refresh and load-more.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        recyclerView.addOnScrollListener(onScrollListener);
    }


    @Override
    public void onFirstLoad() {
        className = "DynamicFragment";
        super.onFirstLoad();
        // Creates the presenter on first use; every presenter call below depends on this running
        // first.
        getPresenter();
        DynamicListP dynamicListP = null;
        if (tabMenu != null) {
            presenter.setTabUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                // Reuses a list cached under "dynamictab" for the selected tab, so a selected tab
                // shows data without a request; in any other case refreshList(feedPath) fetches
                // the first page.
                dynamicListP = (DynamicListP) ServiceHub.getInstance().getTempData("dynamictab", true);
            }
        }
        if (dynamicListP != null) {
            // Only this path sets the data URL before handling the cached list; loadInitialData
            // skips this step.
            presenter.setDataUrl(tabMenu != null ? tabMenu.getUrl() : "");
            presenter.handleDynamicList(dynamicListP);
        } else {
            presenter.refreshList(feedPath);
        }
    }

    /**
     * Repeats the loading half of onFirstLoad without the base call or setDataUrl; it needs the
     * presenter to exist already.
     */
    public void loadInitialData() {
        DynamicListP dynamicListP = null;
        if (tabMenu != null) {
            presenter.setTabUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                dynamicListP = (DynamicListP) ServiceHub.getInstance().getTempData("dynamictab", true);
            }
        }
        if (dynamicListP != null) {
            presenter.handleDynamicList(dynamicListP);
        } else {
            presenter.refreshList(feedPath);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Leaving the screen always pauses video; audio is paused only by the else-if below.
        if (!isVisible) {
            pauseVideo();
        }
        // When the presenter asks for a refresh on becoming visible, the list scrolls back to the
        // top, the tab URL is re-sent if it is non-empty, and the first page is reloaded.
        if (presenter != null && presenter.isNeedRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getDynamicList().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
                presenter.setTabUrl(tabMenu.getUrl());
            }
            presenter.refreshList(feedPath);
        } else if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        } else if (isVisible) {
            // A playingPosition above 0 means a data row (not the header) holds the video, so its
            // play icon stays hidden; otherwise, for example at -1, the icon is shown.
            if(currentVideoHolder != null && playingPosition >0){
                currentVideoHolder.setVisibility(R.id.iv_video, View.GONE);
            }else if(currentVideoHolder != null){
                currentVideoHolder.setVisibility(R.id.iv_video, View.VISIBLE);
            }
            // Re-scans the visible rows so a video resumes or starts when the page comes back.
            playFirstVideo(recyclerView);
            if (presenter != null) {
                presenter.onPageShow();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The presenter must already exist here, since it is created in onFirstLoad.
        presenter.onPageShow();
    }


    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only the integer event 18 makes the presenter update its data and the whole list redraw;
        // any other integer is ignored.
        if (event == 18) {
            if (adapter != null) {
                presenter.updateData();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onScrollIdle() {
        super.onScrollIdle();

        // Re-evaluates which visible video should play once scrolling stops.
        playFirstVideo(recyclerView);
    }


    /**
     * Walks visible adapter positions from first to last and starts at most one video. For each
     * position it prefers the next row if that row is completely visible, else the row itself.
     * Example: first 1, last 3, completely visible 2 to 2; at index 1 the next row 2 qualifies, so
     * data item 1 is checked and, if it is a video, plays at position 2; if not, data item 0 is
     * tried at position 1.
     */
    private void playFirstVideo(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (lm == null) {
            return;
        }

        // 第一个可见位置
        int firstItem = lm.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = lm.findLastVisibleItemPosition();
        // 可见位置列表
        int firstCompleteVisibleItem = lm.findFirstCompletelyVisibleItemPosition();
        int lastCompleteVisibleItem = lm.findLastCompletelyVisibleItemPosition();
        // 播放最新可查看的视频
        for (int index = firstItem; index <= lastItem; index++) {
            // Position 0 is the header and has no data item.
            if (index == 0) {
                continue;
            }
            Dynamic topDynamic = presenter.getDynamic(index - 1);//获取数据的时候,第一个是头部,index就需要-1
            int nextIndex = index + 1;
            Dynamic dynamic = null;
            // The next row counts only if it is completely visible and still inside the visible
            // range.
            if(nextIndex>=firstCompleteVisibleItem && nextIndex<=lastItem && nextIndex<=lastCompleteVisibleItem ){
                dynamic =presenter.getDynamic(nextIndex - 1);
            }
            if(dynamic!=null && dynamic.isVideo()){
                // If that row is already playing it is left alone, but the scan still ends so no
                // other row starts.
                if(playingPosition != nextIndex){
                    startVideoAt(recyclerView, dynamic, nextIndex);
                }
                return;
            }else if(topDynamic!=null && topDynamic.isVideo() && playingPosition != index){
                startVideoAt(recyclerView, topDynamic, index);
                return;
            }
        }
    }

    /**
     * Does nothing when the row has no laid-out view or no holder stored in its tag; otherwise it
     * moves the shared videoView into that row on the next pass of the UI message queue and starts
     * it.
     */
    private void startVideoAt(RecyclerView recyclerView, final  Dynamic dynamic, int index) {
        MLog.d("ansen", "开始播放:"+index);
        if (dynamic != null && dynamic.isVideo()) {
            View logicView = recyclerView.getLayoutManager().findViewByPosition(index);
            if (logicView == null) {
                return;
            }
            final BaseViewHolder holder = (BaseViewHolder) logicView.getTag();
            if (holder == null) {
                return;
            }
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    // Stops the shared player before it is reattached, since only one row can hold
                    // it.
                    releaseVideo();
                    //将之前播放的霸屏.显示封面,显示播放按钮
                    if(currentVideoHolder != null){
                        PrepareView prepareView = currentVideoHolder.getView(R.id.prepare_view);
                        if(prepareView!=null){
                            prepareView.getThumbView().setVisibility(View.VISIBLE);
                        }
                    }
                    currentVideoHolder = holder;
                    if(currentVideoHolder!=null){
                        currentVideoHolder.setVisibility(R.id.iv_video, View.GONE);
                        PrepareView prepareView = currentVideoHolder.getView(R.id.prepare_view);
                        prepareView.getThumbView().setVisibility(View.VISIBLE);
                    }
                    videoView.setUrl(dynamic.getVideoForm().url);
                    PrepareView prepareView = currentVideoHolder.getView(R.id.prepare_view);
                    prepareView.setClipToOutline(true);
                    videoController.addControlComponent(prepareView, true);
                    // A view can have only one parent, so it is detached from the previous row
                    // before addView; otherwise addView throws IllegalStateException.
                    removeFromParent(videoView);
                    // Index 0 places the video under the other children of prepare_view, so the
                    // controller overlay draws above it.
                    prepareView.addView(videoView, 0);
                    VideoViewManager.instance().add(videoView, "list");
                    RelativeLayout playerContainer = currentVideoHolder.getView(R.id.player_container);
                    // Clips the player container to corners with a 5dp radius.
                    playerContainer.setOutlineProvider(new RoundRectOutlineProvider(DisplayHelper.dp2px(5)));
                    videoView.setPlayerContainer(playerContainer, false);
                    videoView.setStateChangedCallback(new IjkVideoView.StateChangedListener() {
                        @Override
                        public void onError() {
                            // On a playback error the play icon of the current row is shown again.
                            ImageView iv_video= currentVideoHolder.getView(R.id.iv_video);
                            iv_video.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPlayerStateChanged(IjkVideoView videoPlayer, int newState) {

                        }

                        @Override
                        public void onPlayStateChanged(IjkVideoView videoPlayer, int playerState) {

                        }

                    });
                    MLog.d("ansen", "111 开始播放:"+index);
                    videoView.start();

                    // Stored as an adapter position, so it counts the header; playFirstVideo and
                    // onFragmentVisibleChange compare against it.
                    playingPosition = index;
                }
            });

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is paused whenever the fragment pauses, not only when it is hidden.
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudio();
        }
        // Releases the shared player and the event subscription together with the fragment.
        releaseVideo();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDataLoaded(boolean success, int position) {
        requestDataFinish(presenter.getDynamicListP().isLastPaged());
        setVisibility(R.id.rl_empty, success);
        requestDataFinish(presenter.getDynamicListP().isLastPaged());
        if (adapter == null) {
            return;
        }
        if (position == -1 || position == -2) {
            adapter.notifyDataSetChanged();
        } else {
            //只更新对应的一条数据
            adapter.notifyItemChanged(position);
        }
        if(position == -2 && recyclerView!=null){
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing to -1 lets the scan restart a video at the same position: if row 1
                    // was playing and the list was replaced, playFirstVideo would otherwise skip
                    // row 1 because it still equals playingPosition.
                    playingPosition = -1;
                    playFirstVideo(recyclerView);
                }
            },50);

        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (fragmentHost != null) {
            fragmentHost.onFinishRefresh();
        }
    }

    @Override
    public void showAccostAnimation(boolean bgaUserInfo, final int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            View logicView = recyclerView.getLayoutManager().findViewByPosition(position+1);
            if (logicView != null) {
                final SVGAImageView svgaView = (SVGAImageView) logicView.findViewById(R.id.svga_accost);
                final AnsenTextView container = (AnsenTextView) logicView.findViewById(R.id.iv_svga_container);
                if(container == null){
                    MLog.d("ansen", "svgaContainer==null");
                    return;
                }
                container.setSelected(false);
                svgaView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        container.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }


                });
                svgaView.setLoops(1);
                svgaView.playAsset("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void showLikeAnimation(boolean bgaUserInfo, final int position) {
        if (recyclerView != null ) {
            View logicView = recyclerView.getLayoutManager().findViewByPosition(position + 1);
            if (logicView != null) {
                final SVGAImageView svgaView = (SVGAImageView) logicView.findViewById(R.id.svga_like);
                final AnsenImageView likeIcon = (AnsenImageView) logicView.findViewById(R.id.iv_like);
                final AnsenTextView tv_like = (AnsenTextView) logicView.findViewById(R.id.tv_like);
                tv_like.setText(presenter.getDynamic(position).getLike_num());
                likeIcon.setSelected(false);
                likeIcon.setVisibility(View.INVISIBLE);
                svgaView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        likeIcon.setVisibility(View.VISIBLE);
                        likeIcon.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }


                });
                svgaView.setLoops(1);
                svgaView.playAsset("svag_dynamic_like.svga");
            }
        }

    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity context) {
        context.registerActivityResult(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.d("zyc", "onActivityResult");
        if (25 == requestCode && resultCode == 200) {
            if (data.getExtras() != null) {
                int adapterPosition = data.getExtras().getInt("ADAPTER_POSITION");
                String likeNum = data.getExtras().getString("LIKE_NUM");
                boolean isLike = data.getExtras().getBoolean("IS_LIKE");
                // An index with no data item leaves the list unchanged.
                if (presenter.getDynamic(adapterPosition) == null){
                    return;
                }
                presenter.getDynamic(adapterPosition).setIs_like(isLike);
                presenter.getDynamic(adapterPosition).setLike_num(likeNum);
                if (adapter != null) {
                    adapter.notifyItemChanged(adapterPosition);
                }
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicPresenter(this);
        }
        return presenter;
    }
    @Override
    public void onTabsLoaded(List<TabMenu> tabMenuList) {
        if (tabMenuList == null || tabMenuList.size() <= 0) {
            return;
        }
    }


    /**
     * Set by showDynamicMenu and read by menuListener when a menu item is clicked.
     */
    private Dynamic selectedDynamic;
    @Override
    public void showDynamicMenu(Dynamic dynamic) {
        selectedDynamic = dynamic;
        List<DialogItem> items = new ArrayList<>();
        // Labels follow the user's current follow and blacklist states; each item's action string
        // is what menuListener matches on.
        items.add(new DialogItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        items.add(new DialogItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        ActionDialog actionDialog = new ActionDialog(getActivity(), items);
        actionDialog.setListener(menuListener);
        actionDialog.show();
    }
    /**
     * Dispatches on the action string of the clicked item; "cancle" and any unmatched action do
     * nothing.
     */
    private ActionDialog.ActionListener menuListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(int tag, DialogItem item) {
            if (TextUtils.equals(item.getAction(), "report")) {
                presenter.getRouter().reportUserById(selectedDynamic.getUser().getId());
            } else if (TextUtils.equals(item.getAction(), "change_black")) {
                presenter.changeBlackState(selectedDynamic.getUser());
            } else if (TextUtils.equals(item.getAction(), "change_follow")) {
                presenter.changeFollowState(selectedDynamic.getUser());
            }else if (TextUtils.equals(item.getAction(), "look_person_info")) {
                presenter.getRouter().openUserDetailById(selectedDynamic.getUser().getId());
            }
        }
    };

    @Override
    public void onLoadMore(RefreshLayout pullToRefreshLayout) {
        //底部刷新监听
        presenter.loadMore(feedPath);
    }

    @Override
    public void onRefresh(RefreshLayout pullToRefreshLayout) {
        //顶部刷新监听
        presenter.refreshList(feedPath);
    }


    @Override
    public void requestDataFinish(boolean isLastPaged) {
        super.requestDataFinish();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (isLastPaged) {
                refreshLayout.finishLoadMoreWithNoMoreData();// 设置数据全部加载完成，将不能再次触发加载功能
            } else {
                refreshLayout.finishLoadMore();// 重置底部为待刷新状态
            }
        }
    }

    /**
     * Adds the header as the list's first row, which is why row lookups elsewhere add or subtract
     * one. This needs recyclerView to be a SwipeRecyclerView. The more button opens the client URL
     * only when it is non-empty.
     */
    private void initLoveStoryHeader(){
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_header_mqjy, recyclerView, false);
        ((SwipeRecyclerView) recyclerView).addHeaderView(headerView);
        loveStoryContainer=headerView.findViewById(R.id.ll_love_story_container);
        titleImage= (ImageView) headerView.findViewById(R.id.iv_title);
        loveStoryRecycler=headerView.findViewById(R.id.auto_recyclerview);
        loveStoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        loveStoryAdapter=new LoveStoryAdapter(presenter);
        loveStoryRecycler.setAdapter(loveStoryAdapter);

        setViewClickListener(headerView.findViewById(R.id.tv_more), new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if(!TextUtils.isEmpty(presenter.getLoveStoryListP().getClient_url())){
                    presenter.openUrl(presenter.getLoveStoryListP().getClient_url());
                }
            }
        });

    }
    @Override
    public void updateLoveStory() {
        if(loveStoryContainer==null){
            return;
        }
        if(presenter.getLoveStoryCount()==0){
            setVisibility(loveStoryContainer,View.GONE);
            return;
        }
        setVisibility(loveStoryContainer,View.VISIBLE);
        if(loveStoryAdapter!=null){
            loveStoryAdapter.notifyDataSetChanged();
            if(presenter.getLoveStoryCount()>3){
                loveStoryRecycler.startAutoPoll();
            }else{
                loveStoryRecycler.stopAutoPoll();
            }
        }
        LoveStoryListP loveStoryListP=presenter.getLoveStoryListP();
        setText(R.id.tv_title,loveStoryListP.getTitle());
        setVisibility(titleImage, View.VISIBLE);
        setVisibility(R.id.tv_title, View.VISIBLE);
        setVisibility(R.id.tv_more, View.VISIBLE);
        setVisibility(R.id.auto_recyclerview, View.VISIBLE);
        imageLoader.displayImage(loveStoryListP.getIcon(),titleImage);

    }
}
