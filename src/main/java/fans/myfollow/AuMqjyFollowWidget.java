/*
 * Hosts the followed-users list as an embeddable widget. It builds a single-column RecyclerView
 * with a FollowAdapter and asks a lazily created FollowPresenter to load the first page once the
 * widget is created. Pull-to-refresh and load-more gestures are passed on to that presenter, which
 * reports back through onListChanged to end the refresh state, toggle the empty label and redraw
 * either every row or one row.
 */
package fans.myfollow;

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

public class AuMqjyFollowWidget extends BaseWidget implements FollowView {
	private RecyclerView recyclerView;
	private FollowPresenter presenter;
	private FollowAdapter adapter;
	protected GridLayoutManager layoutManager;

	public AuMqjyFollowWidget(Context context) {
		super(context);
	}
	public AuMqjyFollowWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AuMqjyFollowWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_follow_mqjy_au);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		// With item animations off, notifyItemChanged after a follow toggle redraws the row in
		// place without a change animation.
		recyclerView.setItemAnimator(null);
		// 普通列表
		recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(), 1));// 一行1列
		recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
		// The adapter reads its rows straight from the presenter's list, so it is given the same
		// presenter instance this widget forwards gestures to.
		recyclerView.setAdapter(adapter = new FollowAdapter(presenter));
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		presenter.refresh();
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
			// -1 is the presenter's signal that the list was reloaded or appended, or that a
			// toggled user is no longer in it; any other value is the index of the one toggled
			// row.
			if (position == -1) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyItemChanged(position);
			}
		}
	}

	@Override
	public BasePresenter getPresenter() {
		// Created once and then reused, so every caller, the adapter included, works on the same
		// users list.
		if (presenter == null) {
			presenter = new FollowPresenter(this);
		}
		return presenter;
	}

}
