/*
 * Shows the recommended-family list for one tab, wiring a RecyclerView and a SmartRefreshLayout
 * that only pages at the bottom to FamilyRecommendPresenter. The TabMenu from the fragment
 * arguments is handed to the presenter on first load, so requests can use the tab's URL. Later
 * full reloads happen when the tab becomes visible again, but only after a first page exists.
 * After each successful list response the presenter calls showEmptyState. That call ends the
 * loading state, toggles the empty text and redraws the adapter.
 */
package app.family.recommend;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import m.q.j.y.family.R;

/**
 * 家族推荐
 */
public class FamilyRecommendFragment extends BaseFragment implements OnLoadMoreListener, FamilyRecommendView {

    private FamilyRecommendPresenter presenter;
    private RecyclerView recyclerView;
    private TabMenu menu;
    private FamilyRecommendAdapter adapter;


    /**
     * Stores the menu as fragment parameters; onCreateContent reads it back with getParams.
     */
    public static FamilyRecommendFragment newInstance(TabMenu menu) {

        FamilyRecommendFragment fragment = new FamilyRecommendFragment();
        setParams(fragment,menu);
        return fragment;
    }
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        menu = getParams(TabMenu.class);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.layout_family_recommend_mqjy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The adapter keeps this presenter reference for every bind and click, so the presenter
        // must already exist at this point.
        adapter = new FamilyRecommendAdapter(presenter);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off; full reloads come only from first load and visibility changes,
        // and the layout triggers only load-more.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

    }

    @Override
    protected void addViewAction() {
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The menu must be set before the first refresh, otherwise the presenter uses the default
        // endpoint instead of the tab URL.
        presenter.setTabMenu(menu);
        loadData();
    }

    public void loadData() {
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Reloads only once the presenter isReady. When rows exist, the list is scrolled to the top first.
        if (presenter != null && presenter.isReady() && isVisibleToUser) {
            if (recyclerView != null && adapter != null && presenter.getFamilies().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            loadData();
        }
    }

    @Override
    public void showEmptyState(boolean isShow) {
        // getFamilyList is non-null here because the presenter assigns the response before calling
        // this. isLastPaged tells the refresh layout whether further pages can be loaded.
        requestDataFinish(presenter.getFamilyList().isLastPaged());
        if (isShow) {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, View.GONE);
        }
        if (adapter != null) {
            // The adapter reads the presenter's list directly, so redrawing is all that is needed
            // after new rows arrive.
            adapter.notifyDataChanged();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily and then reused, so the adapter and every base-class caller share one
        // presenter.
        if (presenter == null) {
            presenter = new FamilyRecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        menu = null;
    }
}
