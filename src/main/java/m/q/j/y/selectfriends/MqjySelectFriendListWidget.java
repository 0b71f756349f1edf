/*
 * Shows a paged list of friends and, after the user confirms one in a dialog, shares the content
 * the widget was opened with to that friend. The widget owns the views and forwards every action
 * to SelectFriendPresenter, which holds the friend list; the adapter reads that list directly
 * instead of keeping its own copy. onAfterCreate passes a ShareParam parameter to the presenter
 * before the first refresh. The widget closes only when the presenter reports a successful share.
 */
package m.q.j.y.selectfriends;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import m.q.j.y.assemble.R;

/**
 * 选择好友分享（密友）：好友列表，点一个好友确认后把打开时带的分享内容发给他。
 */
public class MqjySelectFriendListWidget extends BaseWidget implements SelectFriendView {

    private SelectFriendPresenter presenter;
    private FriendAdapter adapter;

    public MqjySelectFriendListWidget(Context context) {
        super(context);
    }

    public MqjySelectFriendListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjySelectFriendListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_select_friend_list_mqjy);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FriendAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A parameter of any other type, or none, leaves the presenter without share content, and
        // shareTo then returns without sending anything.
        Object param = getParam();
        if (param instanceof ShareParam) {
            presenter.setShareParam((ShareParam) param);
        }
        // The first page is requested right away; the presenter calls requestDataFinish on this
        // view when the answer arrives.
        showProgress();
        presenter.refresh();
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    /**
     * When the last page is already known, the presenter only calls requestDataFinish and sends no
     * request.
     */
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    /**
     * Called only after a successful page; the empty label reflects the whole accumulated list,
     * not just the latest page.
     */
    @Override
    public void onFriendsLoaded(boolean isLastPage) {
        adapter.notifyDataSetChanged();
        requestDataFinish(isLastPage);
        setVisibility(R.id.tv_empty, presenter.getFriends().isEmpty());
    }

    @Override
    public void onShared() {
        // Reached only after the server returned the sent chat with an id, so a failed share keeps
        // the list open for another try.
        finish();
    }

    /**
     * Cancelling only closes the dialog; only the positive button sends the share, to the friend
     * captured when the row was bound.
     */
    private void confirmShare(final User friend) {
        new AlertDialog.Builder(getContext())
                .setMessage("分享给 " + friend.getShowName() + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.shareTo(friend);
                    }
                })
                .show();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SelectFriendPresenter(this);
        }
        return presenter;
    }

    private class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_friend_mqjy, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // getFriend returns null only for a position outside the list, and the row is then
            // left as it was.
            final User friend = presenter.getFriend(position);
            if (friend == null) {
                return;
            }
            imagePresenter.displayImage(friend.getAvatar_url(), (ImageView) holder.itemView.findViewById(R.id.iv_avatar),
                    R.mipmap.icon_default_avatar);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(friend.getShowName());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmShare(friend);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Sized from the presenter's live list, so every change the presenter makes must be
            // followed by notifyDataSetChanged, which onFriendsLoaded does.
            return presenter.getFriends().size();
        }
    }
}
