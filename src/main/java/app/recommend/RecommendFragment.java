/*
 * Shows recommended users in a one-column list driven by RecommendPresenter through RecommendView
 * callbacks, and forwards the end of each load to a host fragment. The host comes from the
 * constructor or, failing that, from a parent fragment that is a BaseFragment. First load uses the
 * cached "yuanfen" list when this tab's menu is selected, else a fresh refresh. The adapter plays
 * audio, so audio is paused when the fragment hides or pauses, and stopped on a new first page or
 * on destroy.
 */
package app.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.ServiceHub;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class RecommendFragment extends ScrollListenerFragment implements RecommendView {
    protected RecommendPresenter presenter;
    protected RecommendAdapter adapter;

    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    /**
     * Receives onFinishRefresh each time a load here ends.
     */
    protected BaseFragment hostFragment;
    protected TabMenu menu;

    public RecommendFragment() {
        super();
    }

    public RecommendFragment(TabMenu menu, BaseFragment fragment) {
        super();
        this.menu = menu;
        this.hostFragment = fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Covers the no-arg constructor path, where the host must be found from the parent
        // fragment.
        if (hostFragment == null && getParentFragment() instanceof BaseFragment) {
            hostFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_recommend_mqjy);
        MLog.d("plover",""+menu);
        super.onCreateContent(savedInstanceState);

        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView
                .findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);

        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 1dp gap between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        adapter = new RecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onFirstLoad() {
        className = "RecommendFragment";
        super.onFirstLoad();

        UserListP userListP = null;
        if (menu != null) {
            // The tab URL is handed to the presenter before loading, so both the cached path and
            // the fresh path use it.
            presenter.setExpiredAt(menu.getUrl());
            if(menu.isIs_select()){
                userListP = (UserListP) ServiceHub.getCacheService()
                        .getData("yuanfen", true);
            }
        }

        if (userListP != null) {
            MLog.e("recommend","userListP ");
            presenter.onUsersLoaded(userListP);
        } else {
            MLog.e("recommend","onFirstLoad");
            loadFirstPage();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null) {
            if (presenter.shouldRefresh() && isVisible) {
                if (recyclerView != null && adapter != null) {
                    if (presenter.getUsers().size() > 0) {
                        recyclerView.scrollToPosition(0);
                    }
                }
                presenter.refresh();
            }
        }
        // Hidden tabs must not keep playing, so audio pauses whenever visibility is lost.
        if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.pauseAudio();

        }
    }

    public void loadFirstPage() {
        showProgress();
        presenter.refresh();
        // A new first page replaces the items, so any playing audio is stopped, not just paused.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.stopAudio();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Uses the scroll listener provided by ScrollListenerFragment.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopAudio();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showEmpty(boolean empty) {
        // Called after each page. It toggles the empty label, ends loading with the last-page
        // flag, and redraws the list.
        setVisibility(R.id.tv_empty, empty);
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The host is told too, so it can end its own refresh state.
        if (hostFragment != null)
            hostFragment.onFinishRefresh();
    }

    @Override
    public void showUser(User user) {
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        presenter.getAppController().openUrl(user.getClick_url());
    }

    @Override
    public void updateRingState(boolean isOpen, int position) {
        if (recyclerView != null) {
            // findViewByPosition returns null for items not laid out, so off-screen rows get no
            // animation.
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                SVGAImageView svgImg = (SVGAImageView) itemView.findViewById(R.id.svga_accost);
                AnsenTextView svgAnsenTv = (AnsenTextView) itemView.findViewById(R.id.iv_svga_container);
                svgImg.setCallback(new SVGACallback() {
                    @Override
                    public void onStep(int currentFrame, double percentage) {

                    }

                    @Override
                    public void onFinished() {
                        // Once the single play finishes, the container is marked selected and
                        // stays so.
                        if (!svgAnsenTv.isSelected()) {
                            svgAnsenTv.setSelected(true);
                        }
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                // The animation plays once per call.
                svgImg.setLoops(1);
                svgImg.play("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void showTabs(List<TabMenu> tabMenus) {
        if (hostFragment != null) {
        }
    }
}
