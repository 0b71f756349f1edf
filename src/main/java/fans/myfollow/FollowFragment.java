/*
 * Fragment version of the followed-users list, with the same adapter, presenter and onListChanged
 * handling as the widget. It loads when first displayed with a progress indicator, and it reloads
 * when shown again if the presenter asks for it. The adapter's resources are released whenever the
 * fragment is hidden or destroyed.
 */
package fans.myfollow;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import mq.yh.au.fans.R;

public class FollowFragment extends BaseFragment implements FollowView {
    private RecyclerView recyclerView;
    private FollowPresenter presenter;
    private FollowAdapter adapter;
    protected GridLayoutManager layoutManager;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_mqjy_au);
        // The layout is set before the base setup so that the findViewById calls below can find
        // the list and refresh views.
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(), 1));// 一行1列
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        recyclerView.setAdapter(adapter = new FollowAdapter(presenter));
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // First display of the fragment; later reloads come from onFragmentVisibleChange or a pull
        // gesture.
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null && presenter.needRefresh() && isVisible) {// 重新可见时刷新数据
            // The list is scrolled to the top only when it has rows.
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            // refresh makes the next response replace the current rows rather than add to them.
            presenter.refresh();
        }
        // Runs on every hide, independent of the refresh check above.
        if (!isVisible && adapter != null) {
            // 页面隐藏时释放资源
            adapter.releaseRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseRequest();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onListChanged(boolean isEmpty, int position) {
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        requestDataFinish(presenter.getUserList().isLastPaged());
        if (adapter != null) {
            // -1 means a full reload or append; any other value is the index of one toggled row.
            if (position == -1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so the adapter and the gesture callbacks share one users list.
        if (presenter == null) {
            presenter = new FollowPresenter(this);
        }
        return presenter;
    }

}
