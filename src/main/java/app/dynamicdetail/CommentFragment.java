/*
 * Shows one dynamic's comments or its likes as a paged, single-column list, with `currentTab`
 * choosing which list is read (the value 1 means comments). `loadComments` must run first: it
 * creates the `DetailPresenter` if needed, hands it the dynamic id and tab, stores the listener
 * and loads the first page. The presenter then calls back into `onDataLoaded`, `addComment` and
 * `refreshData`. These update the empty view, end the paging spinner and redraw the adapter.
 * `updateCommentCount` then reports the total to the listener. The adapter is built either when
 * the list view is set up or when the first result arrives, whichever finds the other step already
 * done.
 */
package app.dynamicdetail;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.presenter.BasePresenter;
import com.app.views.CustomGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.dynamiclist.R;

/**
 * 动态评论Fragment
 */
public class CommentFragment extends BaseFragment implements CommentView {
    private RecyclerView recyclerView;
    private CommentAdapter adapter;

    private DetailPresenter presenter;

    /**
     * `commentTab` is the tab value for comments and never changes; `currentTab` holds the value
     * last passed to `loadComments`, so any other value means likes. Both start at 1, so the
     * fragment begins on comments.
     */
    private int commentTab = 1;
    private int currentTab = 1;

    /**
     * Receives selection, reply and count events; it stays null until `loadComments`, and each
     * listener call below is skipped while it is null.
     */
    private CommentActionListener listener;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_comment_mqjy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; only load-more paging is used, which arrives through
        // `onLoadMore`.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

        initRecyclerView();
    }

    public void initRecyclerView() {
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(animator);
        // A grid with one span lays the items out as a plain vertical list.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        // A load that came back before this view existed is shown now.
        if (presenter != null && adapter == null) {
            adapter = new CommentAdapter(getContext(), presenter, currentTab);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Becoming visible reloads only when the likes tab is active; the comments list is
        // reloaded by `loadComments` and `refreshData` instead.
        if (isVisible && currentTab != commentTab)
            reloadData();
    }

    public void loadComments(int value, String dynamicId, CommentActionListener actionListener) {
        getPresenter();
        currentTab = value;
        listener = actionListener;
        // Id and tab go to the presenter before `reloadData`, because the refresh it starts reads
        // them.
        presenter.setDynamicId(dynamicId);
        presenter.setTab(value);
        reloadData();
    }

    public void reloadData() {
        if (presenter == null)
            getPresenter();
        // Each call restarts the current list from its first page; `loadNextPage` then appends the
        // following pages.
        if (currentTab == commentTab)
            presenter.refreshComments();
        else
            presenter.refreshLikes();
    }

    public void loadNextPage() {
        // Assumes the presenter already exists, which `loadComments` ensures.
        if (currentTab == commentTab)
            presenter.loadMoreComments();
        else
            presenter.loadMoreLikes();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onDataLoaded(boolean empty, int page) {
        setVisibility(R.id.rl_empty, empty);
        if (currentTab == commentTab) {
            // Passing the page's last-page flag lets the refresh layout stop offering load-more
            // once the final page has arrived.
            requestDataFinish(presenter.getCommentPage().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikePage().isLastPaged());
        }
        // The adapter is created on the first result only while the fragment is attached, because
        // a null context means it is not.
        if (adapter == null && getContext() != null) {
            adapter = new CommentAdapter(getContext(), presenter, currentTab);
            recyclerView.setAdapter(adapter);
        }
        updateCommentCount();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new DetailPresenter(this);
        }
        return presenter;
    }


    @Override
    public void addComment(DynamicComment response) {
        // Ends any load-more still showing, then hides the empty view because the list is about to
        // hold at least one item.
        if (currentTab == commentTab) {
            requestDataFinish(presenter.getCommentPage().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikePage().isLastPaged());
        }
        setVisibility(R.id.rl_empty, false);
        getPresenter();
        presenter.addComment(response);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Scrolls to the newly appended end, e.g. with 5 comments it goes to position 4.
        if (presenter.getComments().size() > 0 && recyclerView != null)
            recyclerView.scrollToPosition(presenter.getComments().size() - 1);

        updateCommentCount();
    }

    @Override
    public void refreshData() {
        reloadData();
        updateCommentCount();
    }

    @Override
    public void onCommentClick(int position) {
        try {
            // Tab is compared with the literal 1, which equals `commentTab`; any exception, such
            // as an index out of range or a failed cast, is swallowed and the click does nothing.
            if (listener != null)
                if (currentTab == 1) {
                    listener.onCommentSelected((DynamicComment) presenter.getComments().get(position), position);
                } else {
                    listener.onCommentSelected((DynamicComment) presenter.getLikes().get(position), position);
                }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCommentReply(int position) {
        if (listener != null) {
            if (currentTab == 1) {
                // An out-of-range position returns silently instead of throwing.
                if (position < 0 || position >= presenter.getComments().size()) {
                    return;
                }
                listener.onCommentReply((DynamicComment) presenter.getComments().get(position), position);
            } else {
                if (position < 0 || position >= presenter.getLikes().size()) {
                    return;
                }
                listener.onCommentReply((DynamicComment) presenter.getLikes().get(position), position);
            }
        }
    }

    @Override
    public void onCommentDeleted(int position) {
        // Removal always edits the comment list, whichever tab is active, and animates just that
        // row.
        if (position >= presenter.getComments().size() || position < 0) {
            return;
        }
        presenter.getComments().remove(position);
        adapter.notifyItemRemoved(position);
        if (listener != null && presenter.getDynamic() != null) {
            String num = presenter.getDynamic().getComment_num();
            // The count prefers the dynamic's `comment_num` string and falls back to the page's
            // `num` only when that string is empty.
            int total = TextUtils.isEmpty(num) ? presenter.getCommentPage().getNum() : Integer.parseInt(num);
            listener.onCountChanged(total, currentTab);
        }
    }

    public void updateCommentCount() {
        if (listener == null)
            return;
        int count;
        if (currentTab == commentTab) {
            // Prefers the server count held on the dynamic, e.g. `comment_num` "12" gives 12. If
            // the dynamic is null or the string is empty, the page's `num` is used. A non-numeric
            // string makes `parseInt` throw.
            if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getComment_num())) {
                count = Integer.parseInt(presenter.getDynamic().getComment_num());
            } else {
                count = presenter.getCommentPage().getNum();
            }
        } else {
            if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getLike_num())) {
                count = Integer.parseInt(presenter.getDynamic().getLike_num());
            } else {
                count = presenter.getLikePage().getNum();
            }
        }
        listener.onCountChanged(count, currentTab);
    }

    @Override
    public void setDynamic(Dynamic dynamic) {
        getPresenter();
        // The dynamic is stored on the presenter, where `updateCommentCount` and
        // `onCommentDeleted` read its counts.
        presenter.setDynamic(dynamic);
    }


    public interface CommentActionListener {
        void onCommentReply(DynamicComment comment, int position);

        void onCommentSelected(DynamicComment comment, int position);

        /**
         * The tab is sent with the total so the receiver can tell a comment count from a like
         * count.
         */
        void onCountChanged(int total, int currentTab);
    }
}
