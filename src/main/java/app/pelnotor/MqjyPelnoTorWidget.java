/*
 * Shows a pull-to-refresh list of dynamic posts, autoplays a video row when scrolling settles, and
 * applies presenter updates such as like animations and row refreshes. The presenter is created
 * lazily through getPresenter and shared with the adapter, which reads every row from it. Pull and
 * load-more gestures go to that presenter, and its results come back through onDataChanged. A
 * single inherited video view is moved between rows: playVideoAt restores the previous row's
 * cover, releases the player and reattaches the view inside the new row's prepare view. An
 * EventBus subscription is registered in onCreateContent and removed in onDestroy.
 */
package app.pelnotor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.dynamic.MqjyRecyclerViewVideoWidget;
import app.dynamic.RoundRectOutlineProvider;
import app.dynamiclist.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MqjyPelnoTorWidget extends MqjyRecyclerViewVideoWidget implements DynamicListView {

    private DynamicListPresenter presenter;
    private PelnoTorAdapter adapter;

    private ImageView createButton; // 新建按钮
    private Group emptyGroup;
    /**
     * Row whose cover image is hidden while the shared video view plays inside it. Its cover is
     * shown again before the video moves to another row, and on reset.
     */
    private BaseViewHolder playingHolder;
    @Override
    protected void onCreateContent() {
        // The layout is loaded first so that the lookups below find their views inside it.
        loadLayout(R.layout.wiget_mine_dynamic_mqjy);
        super.onCreateContent();
        createButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        emptyGroup = (Group) findViewById(R.id.g_empty);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // Paired with the unregister in onDestroy; Integer events arrive at onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setupRecycler() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notify calls rebind rows in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the presenter as it is at this moment and reads every row and the item
        // count from it, so getPresenter must already have created it.
        adapter = new PelnoTorAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The check skips listener setup when the layout provides no refresh layout.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        setViewOnClick(createButton, clickListener);
        // Drives autoplay: each time scrolling settles, the first fully visible video row is
        // started.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 下拉状态
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    public MqjyPelnoTorWidget(Context context) {
        super(context);
    }

    public MqjyPelnoTorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyPelnoTorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the shared video view into the row at position and starts it. It returns early when
     * that position is already playing, when the row has no laid-out view, or when the view
     * carries no holder tag; the adapter's bindItem sets that tag. The swap itself is posted, so
     * it runs later on the main thread rather than inside the scroll callback.
     */
    private void playVideoAt(RecyclerView recyclerView, final Dynamic dynamic, final int position) {
        if (playingPosition == position) {
            return;
        }
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        final BaseViewHolder holder = (BaseViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (playingHolder != null) {
                    playingHolder.setVisibility(R.id.iv_video, View.VISIBLE);
                }
                // The previous row gets its cover back first, and the player is then released
                // before it takes the new url.
                releasePlayer();

                // 添加覆盖在IjkVideoView上的PrepareView
                playingHolder = holder;
                if (playingHolder != null) {
                    playingHolder.setVisibility(R.id.iv_video, View.GONE);
                }
                videoView.setUrl(dynamic.getVideoForm().url); // 设置视频地址
                PrepareView prepareView = (PrepareView) playingHolder.getView(R.id.prepare_view);
                //这里是把封面圆角
                prepareView.setOutlineProvider(new RoundRectOutlineProvider(DisplayHelper.dp2px(5)));
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);

                // 把ijkPlayer添加到prepare_view
                removeFromParent(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");

                RelativeLayout rlPlayerContainer = (RelativeLayout) playingHolder.getView(R.id.player_container);
                //这里是把播放视图的外部矩形圆角化。
                rlPlayerContainer.setOutlineProvider(new RoundRectOutlineProvider(DisplayHelper.dp2px(5)));
                rlPlayerContainer.setClipToOutline(true);

                videoView.attachToContainer(rlPlayerContainer, false);

                videoView.setStateChangedCallback(new IjkVideoView.StateChangedListener() {
                    @Override
                    public void onStateChanged(IjkVideoView videoView, int playState) {

                    }

                    @Override
                    public void onPlayModeChanged(IjkVideoView videoView, int playMode) {

                    }

                    @Override
                    public void onReset() {
                        // Shows the cover of whichever row playingHolder refers to when the reset
                        // happens.
                        ImageView ivVideo = (ImageView) playingHolder.getView(R.id.iv_video);
                        ivVideo.setVisibility(View.VISIBLE);
                    }
                });
                videoView.start();
                // Recorded so that later scroll settles on the same row return early in
                // playVideoAt.
                playingPosition = position;
            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滚动停止时播放第一个可见的视频
                playFirstVisibleVideo(recyclerView);
            }
        }

        // 选中并播放首个可见视频
        private void playFirstVisibleVideo(RecyclerView recyclerView) {
            if (recyclerView == null) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Only fully visible rows qualify, so a partly scrolled-off video is never chosen. For
            // example, with first 2 and last 4, where row 2 is text and row 3 is a video, row 3
            // plays and the loop stops. When no row is fully visible, both calls return
            // RecyclerView.NO_POSITION (-1) and the loop runs once with i = -1.
            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                Dynamic dynamic = presenter.getDynamic(i);
                if (dynamic != null && dynamic.isVideo()) {
                    playVideoAt(recyclerView, dynamic, i);
                    break;
                }
            }
        }
    };
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.iv_create_dynamic) {
                // Only the create button is routed here; it opens the create-post screen.
                presenter.getRouter().openCreateDynamic();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the presenter on every resume, not just the first one.
        loadData();
        // -1 is treated as having no playback position to resume.
        if (presenter.getCurrentPosition() != -1) {
            presenter.resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the adapter's audio player is paused here, and only while it is playing.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releasePlayer();
        }
        // Unregisters the subscription made in onCreateContent, so no events reach a destroyed
        // widget.
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        // onResume may run before anything has asked for the presenter, so it is created here on
        // demand.
        if (presenter == null) {
            getPresenter();
        }
        presenter.refresh();
    }

    @Override
    public void onDataChanged(boolean dataEmpty, int changedPosition) {
        // Passes to requestDataFinish whether the last page was reached, then shows the empty
        // group only when the list is empty.
        requestDataFinish(presenter.getPageInfo().isLastPaged());
        setVisibility(emptyGroup, dataEmpty);

        if (adapter == null) {
            return;
        }
        // -1 requests a full rebind. Any other value rebinds only that row; for example, 3 rebinds
        // the fourth row.
        if (changedPosition == -1) {
            adapter.refreshAll();
        } else {
            adapter.refreshItem(changedPosition);
        }
    }

    /**
     * 播放点赞的动画
     *
     * @param status   点赞状态
     * @param position 当前位置
     */
    @Override
    public void playLikeAnimation(boolean status, final int position) {

        if (recyclerView == null) {
            return;
        }
        // Only a row that currently has a laid-out view is animated.
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        final SVGAImageView svgaImageView = (SVGAImageView) view.findViewById(R.id.svga_like);
        final AnsenImageView imageView = (AnsenImageView) view.findViewById(R.id.iv_like);
        AnsenTextView textView = (AnsenTextView) view.findViewById(R.id.tv_like);
        // The count text is set straight from the presenter, so it updates without a rebind.
        textView.setText(presenter.getDynamic(position).getLike_num());
        // The static like icon is hidden and deselected while the SVGA plays. onFinished then
        // shows it again as selected.
        imageView.setSelected(false);
        imageView.setVisibility(View.INVISIBLE);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
                imageView.setVisibility(View.VISIBLE);
                imageView.setSelected(true);
            }

            @Override
            public void onPause() {
            }
        });
        // A single loop, so onFinished follows one run of the animation.
        svgaImageView.setLoops(1);
        svgaImageView.startAnimation("svag_dynamic_like.svga");
    }

    /**
     * 获取 {@link BasePresenter}
     */
    @Override
    public BasePresenter getPresenter() {
        // Created once; loadData, the adapter and the framework all use this same instance.
        if (presenter == null) {
            presenter = new DynamicListPresenter(this);
        }
        return presenter;
    }

    @Subscribe
    public void onEventMainThread(Integer code) {
        // Only the event value 18 is handled, and only once the adapter exists. The presenter
        // reloads its data and every row is rebound.
        if (code == 18 && null != adapter) {
            presenter.reload();
            adapter.refreshAll();
        }
    }

    @Override
    public void finish() {
        // The presenter is destroyed before the superclass finishes the widget.
        presenter.destroy();
        super.finish();
    }
}
