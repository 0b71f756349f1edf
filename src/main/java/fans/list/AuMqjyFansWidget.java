/*
 * Shows the fan list inside a widget: a single-column RecyclerView backed by FansAdapter, with
 * FansPresenter loading pages of users. The presenter is created lazily in getPresenter and passed
 * to the adapter. The adapter reads the presenter's user list directly, so the list, the adapter
 * and this view share one data source. Pull-to-refresh and load-more callbacks go to the
 * presenter, and its results come back through onDataLoaded, onFollowed and onUnfollowed.
 */
package fans.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import mq.yh.au.fans.R;

public class AuMqjyFansWidget extends BaseWidget implements FansView {
    private FansPresenter presenter;
    private FansAdapter adapter;
    private RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;

    public AuMqjyFansWidget(Context context) {
        super(context);
    }

    public AuMqjyFansWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuMqjyFansWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_fans_mqjy_au);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the payload updates sent for the follow button redraw in place
        // instead of animating.
        recyclerView.setItemAnimator(null);
        // A grid with one span lays the items out as a single column.
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        recyclerView.setAdapter(adapter = new FansAdapter(presenter));
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Starts loading the first page once the content has been built.
        presenter.refresh();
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
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onDataLoaded(boolean isEmptyView) {
        // Passes whether the last page has been reached, read from the UserListP the presenter
        // stored from the latest response.
        requestDataFinish(presenter.getUserList().isLastPaged());
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
        setVisibility(R.id.tv_empty, isEmptyView);
    }

    @Override
    public void onFollowed(int position) {
        if (adapter != null) {
            // Only the follow button of that row is rebound, with its view id as the payload.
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
