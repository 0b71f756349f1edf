/*
 * Widget showing blocked users in a pull-to-refresh list. It wires the RecyclerView, builds an
 * adapter that reads the presenter's user list directly, and starts the first refresh. Refresh and
 * load-more gestures call the presenter, which calls updateEmptyState after each successful change
 * so the widget can end loading, toggle the empty label and redraw the rows.
 */
package app.setting.blacklist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import mq.yh.au.setting.R;

public class AuMqjyBlackListWidget extends BaseWidget implements BlackListView {

    private BlackListPresenter presenter;
    private RecyclerView recyclerView;
    private BlackListAdapter adapter;

    public AuMqjyBlackListWidget(Context context) {
        super(context);
    }

    public AuMqjyBlackListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuMqjyBlackListWidget(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_blacklist_mqjy_au);
        // smartRefreshLayout is an inherited field, filled here from this layout.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, a full data-change notification redraws rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The adapter is built here rather than in onCreateContent because it needs the presenter,
        // whose list it reads for every row.
        adapter = new BlackListAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.refresh();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }


    /**
     * 请求数据刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    /**
     * 请求数据加载
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        // Passes whether the latest response was the last page, then shows the empty label only
        // when no users remain.
        requestDataFinish(presenter.getUserListP().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataChanged();
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) presenter = new BlackListPresenter(this);
        return presenter;
    }
}
