/*
 * Shows the fan list as a fragment: a single-column RecyclerView backed by FansAdapter, with
 * FansPresenter loading pages of users. Loading starts on the first load with a progress
 * indicator. When the fragment becomes visible again and the presenter's shouldRefresh allows it,
 * the list reloads from the top. Hiding or destroying the fragment releases the adapter's audio
 * player. Load results and follow changes return through the FansView callbacks, which refresh the
 * list, the empty view and single follow buttons.
 */
package fans.list;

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

public class FansFragment extends BaseFragment implements FansView {
    private FansPresenter presenter;
    private FansAdapter adapter;
    private RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_mqjy_au);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, follow-button payload updates redraw in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        recyclerView.setAdapter(adapter = new FansAdapter(presenter));
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null && presenter.shouldRefresh() && isVisible){
            // The scroll to the top runs only when the list already holds users.
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                // Jumps to the first row before reloading, so the new first page is what is in
                // view.
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
        if (!isVisible) {
            if (adapter != null) {
                // Hiding the fragment releases the audio player, just as onDestroy does.
                adapter.release();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onDataLoaded(boolean isEmptyView) {
        // Passes whether the last page is reached, taken from the presenter's latest UserListP.
        requestDataFinish(presenter.getUserList().isLastPaged());
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
        setVisibility(R.id.tv_empty, isEmptyView);
    }

    @Override
    public void onFollowed(int position) {
        if (adapter != null) {
            adapter.notifyItemPayload(position, R.id.tv_follow);
        }
    }

    @Override
    public void onUnfollowed(int position) {
        if (adapter != null) {
            adapter.notifyItemPayload(position, R.id.tv_follow);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FansPresenter(this);
        }
        return presenter;
    }

}
