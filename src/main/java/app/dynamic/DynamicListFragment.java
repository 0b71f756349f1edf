package app.dynamic;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.ServiceHub;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.dynamiclist.DynamicFragment;
import m.q.j.y.assemble.R;

/**
 * The main screen's dynamic tab: the top menu (speed dating, throw ball) above the feed, whose
 * first page comes with the tab's own load. Pulling the tab down reloads the feed.
 */
public class DynamicListFragment extends BaseFragment implements DynamicListView {

    private DynamicListPresenter presenter;
    private DynamicTopMenuAdapter menuAdapter;
    private RecyclerView menuView;
    private DynamicFragment feedFragment;

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_list_mqjy);
        super.onCreateContent(savedInstanceState);
        menuView = findViewById(R.id.rv_top_menu);
        menuView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new DynamicTopMenuAdapter(presenter);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 21: the throw ball was closed, so no top menu shows it as matching. */
    @Subscribe
    public void onEventMainThread(Integer event) {
        if (event == 21) {
            menuAdapter.resetTitles();
        }
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.loadTopMenus();
        presenter.loadDynamicList();
    }

    /** The first page of the feed: the feed page takes it as its selected tab's data. */
    @Override
    public void showDynamicList(DynamicListP list) {
        if (feedFragment != null) {
            return;
        }
        TabMenu feedTab = new TabMenu();
        feedTab.setUrl("/api/feeds");
        feedTab.setIs_select(true);
        ServiceHub.getInstance().put("dynamictab", list);
        feedFragment = new DynamicFragment(feedTab, this, "dynamic");
        getChildFragmentManager().beginTransaction().add(R.id.fl_dynamic_feed, feedFragment).commitNowAllowingStateLoss();
    }

    @Override
    public void showBanners(List<Banner> banners) {
    }

    /** The adapter counts the presenter's menus, so the row gets it once they have come. */
    @Override
    public void showTopMenus(List<TabMenu> menus) {
        menuView.setAdapter(menuAdapter);
    }

    /** A top menu is a speed-dating match type, or a page to open. */
    @Override
    public void onMenuSelected(TabMenu menu) {
        if (!TextUtils.isEmpty(menu.getUrl())) {
            presenter.getRouter().openUrl(menu.getUrl());
        } else {
            presenter.joinSpeedDating(menu.getCode());
        }
    }

    @Override
    public void onMatchingStarted(String matchType) {
        menuAdapter.showMatchingState(matchType);
    }

    /** Another activity is running: the user may close it and match again. */
    @Override
    public void onSpeedDatingError(String action, String tip) {
        new ConfirmDialog(getContext(), tip, "", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(String data1, String data2) {
                presenter.exitAndRematch(presenter.getPendingMatchType());
            }

            @Override
            public void onCancel(String data) {
            }
        }).show();
    }

    @Override
    public void onFinishRefresh() {
        requestDataFinish();
    }

    /** Pulled down: the feed reloads its first page, or the tab its first load if that failed. */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (feedFragment != null) {
            feedFragment.loadInitialData();
        } else {
            presenter.loadDynamicList();
        }
    }
}
