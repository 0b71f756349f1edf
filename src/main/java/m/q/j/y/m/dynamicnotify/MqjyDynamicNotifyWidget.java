/*
 * Screen listing like and comment notices with pull-to-refresh, load-more and an empty-state text;
 * tapping a notice opens its post. The list reads straight from the presenter's notice list, and
 * every successful load redraws it and updates the empty text. The first page is requested as soon
 * as the widget is created.
 */
package m.q.j.y.m.dynamicnotify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Dynamic;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import m.q.j.y.assemble.R;

/**
 * 动态通知：点赞和评论的列表，下拉刷新、上拉加载，点一条打开那条动态。
 */
public class MqjyDynamicNotifyWidget extends BaseWidget implements DynamicNotifyView {

    private DynamicNotifyPresenter presenter;
    private NoticeAdapter adapter;

    public MqjyDynamicNotifyWidget(Context context) {
        super(context);
    }

    public MqjyDynamicNotifyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyDynamicNotifyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_notify_mqjy);
        // Assigns the refresh layout field inherited from the base widget rather than declaring a
        // local one.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NoticeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The progress indicator shown here is cleared when the presenter calls requestDataFinish
        // after the reply.
        showProgress();
        // presenter is only assigned in getPresenter, so that must have run before this line.
        presenter.refresh();
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onNoticesLoaded(boolean isLastPage) {
        adapter.notifyDataSetChanged();
        requestDataFinish(isLastPage);
        // The empty text is visible exactly when no notices are held, which also covers a failed
        // first load.
        setVisibility(R.id.tv_empty, presenter.getNotices().isEmpty());
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicNotifyPresenter(this);
        }
        return presenter;
    }

    private class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_notify_mqjy, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // A null here means a position outside the list, and the cell is left unbound.
            Dynamic notice = presenter.getNotice(position);
            if (notice == null) {
                return;
            }
            if (notice.getUser() != null) {
                // The third argument is the default avatar icon handed to the loader along with
                // the URL.
                imagePresenter.displayImage(notice.getUser().getAvatar_url(),
                        (ImageView) holder.itemView.findViewById(R.id.iv_avatar), R.mipmap.icon_default_avatar);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(notice.getUser().getShowName());
            }
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(notice.getContent());
            ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(notice.getShow_at_text());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is resolved through the presenter when
                    // tapped, so a position past the list end opens nothing.
                    presenter.openNotice(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One cell per notice, with no header or footer cells.
            return presenter.getNotices().size();
        }
    }
}
