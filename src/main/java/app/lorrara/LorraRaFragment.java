/*
 * Shows a single-column list of users with their last chat message, paged through
 * LorraRaPresenter. onRefresh and onLoadMore forward to the presenter. Each time the fragment
 * becomes visible, the list is scrolled to the top when it has rows and then reloaded, besides the
 * reload on first load. A row tap goes through the presenter back to onChatClicked, which clears
 * that chat's counters before opening the chat screen. The go-to-chat button posts an integer
 * event on the default EventBus.
 */
package app.lorrara;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import m.q.j.y.fans.R;

import org.greenrobot.eventbus.EventBus;

public class LorraRaFragment  extends BaseFragment implements LorraRaView {

    private LorraRaPresenter presenter;

    private RecyclerView recyclerView;
    private LorraRaAdapter adapter;
    protected GridLayoutManager layoutManager;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dear_mqjy);
        super.onCreateContent(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // Without an item animator, rows redraw in place when the adapter is notified.
        recyclerView.setItemAnimator(null);
        // A span count of 1 lays the grid out as a single vertical column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        int space =  1;

        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(space),0,0));

        // The adapter holds the presenter reference, so the presenter must already exist here.
        adapter = new LorraRaAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    ViewClickListener viewClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Only the tv_goto_chat view reacts, posting the integer 27 for EventBus subscribers.
            if(view.getId() == R.id.tv_goto_chat)
                EventBus.getDefault().post(27);
        }
    };

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_goto_chat, viewClickListener);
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
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Unlike the family list, there is no readiness check, since the presenter creates its
        // userList cursor in its constructor.
        if (presenter != null && isVisibleToUser) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showEmptyState(boolean isShow) {
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
        // getUserList returns either the presenter's initial empty cursor or the last received
        // response. isLastPaged then tells the refresh layout whether paging can continue.
        requestDataFinish(presenter.getUserList().isLastPaged());
        // The empty view is toggled by a boolean, and the adapter was notified first so rows and
        // empty state change together.
        setVisibility(R.id.ll_empty, isShow);
    }

    @Override
    public void onChatClicked(User user) {
        ChatListDM chatInfo = presenter.findChatByUserId(user.getId());
        if (chatInfo != null) {
            // The counters reset by resetAtCount and resetUnReadCount are cleared, and the adapter
            // redraws so the row's badge is gone.
            chatInfo.resetAtCount(0);
            chatInfo.extInfoToJsonString();
            chatInfo.resetUnReadCount();
            adapter.notifyDataChanged();
        }

        // The chat route receives only the user's avatar URL and id.
        UserForm form = new UserForm();
        form.setAvatar_url(user.getAvatar_url());
        form.setUserid(user.getId());
        presenter.getRouter().openChat(form);



    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LorraRaPresenter(this);
        }
        return presenter;
    }
}
