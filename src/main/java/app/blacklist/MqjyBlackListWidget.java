/*
 * Hosts the blocked-user list inside a pull-to-refresh layout and forwards refresh and load-more
 * gestures to a lazily created BlackListPresenter. onCreateContent builds the views, and
 * onAfterCreate attaches the adapter and starts the first refresh. onListUpdated redraws the rows
 * after the presenter changes its list.
 */
package app.blacklist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.mysetting.R;

public class MqjyBlackListWidget extends BaseWidget implements BlackListView {

    private RecyclerView recyclerView;
    private BlackListAdapter adapter;
    private BlackListPresenter presenter;

    public MqjyBlackListWidget(Context context) {
        super(context);
    }

    public MqjyBlackListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyBlackListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_blacklist_mqjy);
        // Fills the smartRefreshLayout field inherited from BaseWidget.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The adapter stores the presenter as it is at this point, so getPresenter must already
        // have created it. Otherwise getItemCount would fail on a null presenter.
        recyclerView.setAdapter(adapter = new BlackListAdapter(presenter));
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
    public void onListUpdated(boolean showTip) {
        // Passes whether the last page has been reached, taken from the latest response. It then
        // shows the empty-state text only when showTip is true.
        requestDataFinish(presenter.getListResult().isLastPaged());
        setVisibility(R.id.tv_empty, showTip);
        adapter.notifyDataSetChanged();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BlackListPresenter(this);
        }
        return presenter;
    }


}
