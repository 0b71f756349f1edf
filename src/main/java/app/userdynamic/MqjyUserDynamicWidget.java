/*
 * Shows one user's list of dynamics in a refreshable, pageable recycler, with a presenter that
 * loads the data and an adapter that binds the rows. onCreateContent inflates the layout,
 * registers on the event bus and passes the user id from the UserForm parameter to the presenter,
 * which getPresenter creates on first use. When scrolling stops, the first fully visible video row
 * gets the shared video view moved into it and started. The presenter reports back through the
 * UserDynamicView methods to redraw rows or play one-shot SVGA animations, and audio is paused on
 * refresh, pause and destroy.
 */
package app.userdynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseViewHolder;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.WLinearLayoutManager;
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

public class MqjyUserDynamicWidget extends MqjyRecyclerViewVideoWidget implements UserDynamicView {

    private UserDynamicAdapter adapter;

    private UserDynamicPresenter presenter;

    /**
     * Row that currently hosts the video player; its cover image at iv_video stays hidden while it
     * plays and is shown again when another row takes over.
     */
    private BaseViewHolder currentHolder;

    public MqjyUserDynamicWidget(Context context) {
        super(context);
    }

    public MqjyUserDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyUserDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_user_dynamic_mqjy);
        super.onCreateContent();
        EventBus.getDefault().register(this);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Without a UserForm parameter there is no user to load, so the widget closes at once; it
        // has already registered on the event bus by this point.
        UserForm form = (UserForm) getParam();
        if (form == null) {
            finish();
            return;
        }
        presenter.setUserId(form.getUserid());
    }

    @Override
    public void setupRecycler() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With item animations off, notifyItemChanged from onDataLoaded redraws a row in place
        // instead of cross-fading it.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new UserDynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        if (null != smartRefreshLayout) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        // This listener gives the autoplay behaviour; without it no video starts on its own.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A voice clip that is playing is paused before the list reloads under it.
        if (null != adapter && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Autoplay is checked only once scrolling settles, not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playFirstVideo(recyclerView);
            }
        }

        private void playFirstVideo(RecyclerView recyclerView) {
            if (null == recyclerView) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Only completely visible rows count. For example, if rows 2 to 4 are fully visible,
            // row 2 has no data and only row 3 is a video, row 2 is skipped, row 3 plays and the
            // loop stops.
            int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                Dynamic dynamic = presenter.getDynamic(i);
                if (null == dynamic) {
                    continue;
                }
                if (dynamic.isVideo()) {
                    playVideo(recyclerView, dynamic, i);
                    break;
                }
            }
        }
    };

    private void playVideo(RecyclerView recyclerView, Dynamic dynamic, int position) {
        // Stopping a scroll on the row that is already playing does not restart its video.
        if (playingPosition == position) {
            return;
        }
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (null == view) {
            return;
        }
        // The holder is read from the row view's tag, so rows without one are skipped.
        BaseViewHolder viewHolder = (BaseViewHolder) view.getTag();
        if (null == viewHolder) {
            return;
        }
        // The player swap is posted to run on a later turn of the main thread, outside the scroll
        // callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The previous row gets its cover image back before the player is released and
                // moved away.
                if (null != currentHolder) {
                    currentHolder.setVisibility(R.id.iv_video, VISIBLE);
                }
                releasePlayer();
                currentHolder = viewHolder;
                if (null != currentHolder) {
                    currentHolder.setVisibility(R.id.iv_video, GONE);
                }
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) currentHolder.getView(R.id.prepare_view);
                prepareView.setOutlineProvider(new RoundRectOutlineProvider(DisplayHelper.dp2px(5)));
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                // The single shared videoView is detached from its old parent and added as the
                // first child of this row's prepare view.
                removeFromParent(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout playerContainer = (RelativeLayout) currentHolder.getView(R.id.player_container);
                playerContainer.setOutlineProvider(new RoundRectOutlineProvider(DisplayHelper.dp2px(5)));
                playerContainer.setClipToOutline(true);
                videoView.eB0(playerContainer, false);
                // On the no-argument callback this row's cover image is shown again; the two
                // callbacks with arguments do nothing.
                videoView.setStateChangedCallback(new IjkVideoView.eB0_2() {
                    @Override
                    public void eB0() {
                        ((ImageView) currentHolder.getView(R.id.iv_video)).setVisibility(VISIBLE);
                    }

                    @Override
                    public void Il1(IjkVideoView ijkVideoView, int status) {

                    }

                    @Override
                    public void eB0(IjkVideoView ijkVideoView, int percent) {

                    }
                });
                videoView.start();
                // The position is recorded only once playback has been started, inside the posted
                // task.
                playingPosition = position;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list and, when the presenter holds a current position other than
        // -1, refreshes that item as well.
        presenter.refresh();
        if (presenter.getCurrentPosition() != -1) {
            presenter.refreshCurrentDynamic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != adapter && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDataLoaded(boolean empty, int position) {
        // The paging layout is told whether the last page has been reached, and the empty label
        // follows the empty flag.
        requestDataFinish(presenter.getDynamicList().isLastPaged());
        setVisibility(R.id.tv_empty, empty);
        if (null == adapter) {
            return;
        }
        // A position of -1 means the whole list changed; any other value redraws only that row.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showAccostAnimation(boolean accost, int position) {
        if (null == recyclerView) {
            return;
        }
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (null == view) {
            return;
        }
        SVGAImageView svgImg = view.findViewById(R.id.svga_accost);
        AnsenTextView textView = view.findViewById(R.id.iv_svga_container);
        // The accost label stays unselected while the animation plays once and is selected when it
        // finishes.
        textView.setSelected(false);
        svgImg.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                textView.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frameIndex, double percentage) {

            }
        });
        svgImg.setLoops(1);
        svgImg.Il1("svag_dynamic_accost.svga");
    }

    @Override
    public void showLikeAnimation(boolean like, int position) {
        if (null == recyclerView) {
            return;
        }
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (null == view) {
            return;
        }
        SVGAImageView svgImg = view.findViewById(R.id.svga_like);
        AnsenImageView imageView = view.findViewById(R.id.iv_like);
        AnsenTextView tvLike = view.findViewById(R.id.tv_like);
        // The like count is updated from the presenter first, and the like icon is hidden during
        // the one-time animation, then shown again as selected.
        tvLike.setText(presenter.getDynamic(position).getLike_num());
        imageView.setSelected(false);
        imageView.setVisibility(INVISIBLE);
        svgImg.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                imageView.setVisibility(VISIBLE);
                imageView.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frameIndex, double percentage) {

            }
        });
        svgImg.setLoops(1);
        svgImg.Il1("svag_dynamic_like.svga");
    }

    /**
     * Receives Integer events from the bus; only type 18 is handled, by restoring the presenter's
     * local state and redrawing every row.
     */
    @Subscribe
    public void onEventMainThread(Integer requestType) {
        switch (requestType) {
            case 18:
                if (null == adapter) {
                    break;
                }
                presenter.restoreLocalState();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio is paused before the bus subscription made in onCreateContent is removed.
        if (null != adapter) {
            adapter.pauseAudio();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // The presenter is released before the base class finishes the widget.
        presenter.release();
        super.finish();
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on the first call and the same instance is returned afterwards.
        if (null == presenter) {
            presenter = new UserDynamicPresenter(this);
        }
        return presenter;
    }
}
