/*
 * Shows the conversation list in a swipeable RecyclerView, with a header of three shortcut rows
 * and pull-to-refresh. The rows come from the static ChatListDM list. ChatListPresenter fills that
 * list on a background thread and then calls requestDataFinish and refreshList on the main thread,
 * which redraws the adapter a little later. Scrolling also drives paging: scrolling up asks the
 * presenter to trim the list and scrolling down asks it to load more. Integer events on the
 * EventBus mark changes to the list, and needRefresh carries a change that arrives while the page
 * is not started.
 */
package m.q.j.y.m.chatlistau;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.dialog.ConfirmDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.util.ScrollHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatListFragment extends BaseFragment implements View.OnClickListener, ChatListView {

    private SwipeRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChatListAdapter adapter;
    /**
     * Set when the list changed while the page was not started, or after a row was opened. A later
     * event then refreshes at once, and onPageStart clears it.
     */
    private boolean needRefresh = false;
    private ConfirmDialog deleteDialog;
    private ChatListPresenter presenter;
    private View headerView;
    /**
     * True after a scroll step of more than 50 px. Cleared when scrolling goes idle.
     */
    private boolean isFastScrolling;
    /**
     * True only between a pull-to-refresh and the next requestDataFinish, so that only a
     * user-started refresh stops the refresh animation.
     */
    private boolean refreshing=false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat_list_mqjy_au);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);


        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled, so onLoadMore below runs only if load-more is switched
        // on elsewhere; paging normally comes from the scroll listener.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setHeaderHeight(80);

        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager = new WLinearLayoutManager(getActivity()));

        // Header
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_chat_list_mqjy_au, recyclerView, false);
        headerView.findViewById(R.id.rl_assistant).setOnClickListener(this);
        headerView.findViewById(R.id.rl_service).setOnClickListener(this);
        headerView.findViewById(R.id.rl_callrecord).setOnClickListener(this);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        // The adapter is given whatever the presenter field holds at this moment.
        recyclerView.setAdapter(adapter = new ChatListAdapter(getContext(), presenter));
        recyclerView.addHeaderView(headerView);
    }


    @Override
    protected void addViewAction() {

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                MLog.i("ChatListFragment", "smartRefreshLayout onLoadMore");
                presenter.loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                MLog.i("ChatListFragment", "smartRefreshLayout onRefresh");
                refreshing=true;
                presenter.refresh();
            }
        });

        recyclerView.addOnScrollListener(scrollListener);
        setViewClickListener(R.id.iv_clear_all_message, this);
    }

    /**
     * Last first-visible position seen by onScrolled. It lets paging run once per position change
     * instead of once per scroll step.
     */
    private int lastFirstPosition = -1;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is RecyclerView.SCROLL_STATE_IDLE.
            if(newState == 0) { // idle
                if (isFastScrolling) {
                    isFastScrolling = false;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (Math.abs(dy) > 50) {
                if (!isFastScrolling) {
                    isFastScrolling = true;
                }
            }
            int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();

            // Repeated scroll steps that keep the same first item are ignored. For example, ten
            // steps that all start at item 30 call the presenter once. A value of -1, meaning no
            // visible item, is never skipped.
            if (firstVisibleItemPos != -1 && firstVisibleItemPos == lastFirstPosition) {
                return;
            }
            lastFirstPosition = firstVisibleItemPos;
            // An upward scroll (dy < 0) lets the presenter drop rows far below. Any other step,
            // including dy == 0, may load the next page.
            if (dy < 0) {
                presenter.prePage(firstVisibleItemPos);
            } else {
                presenter.nextPage(firstVisibleItemPos);
            }
        }
    };

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The first load runs through the same path as pull-to-refresh, but refreshing stays
        // false, so requestDataFinish does not touch the refresh animation.
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear_all_message) {
            // The list is cleared only after the user confirms; cancelling does nothing.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getResString(R.string.confirm_clear_message), "clear_message", new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onConfirm(String type, String info) {
                    clearAllMessages();
                }

                @Override
                public void onCancel(String type) {

                }
            });
            confirmDialog.setConfirmColor(getResources().getColor(R.color.red_color));
            confirmDialog.show();
        } else if (v.getId() == R.id.rl_assistant) {
            // Header shortcuts. The two system chats are opened by the numbers 1 and 2.
            presenter.getRouter().openSystemChat(1);
        } else if (v.getId() == R.id.rl_service) {
            presenter.getRouter().openSystemChat(2);
        } else if (v.getId() == R.id.rl_callrecord) {
            presenter.getRouter().openCallRecord();
        }
    }

    @Override
    public synchronized void onPageStart() {
        super.onPageStart();
        MLog.i("chatlist", "onPageStart " + isPageStart + " " + presenter);
        // The list is redrawn each time the page starts, so changes that arrived while hidden show
        // up. Any pending needRefresh is then cleared.
        if (isPageStart && presenter != null) {
            refreshList(false);
            needRefresh = false;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazily creates the presenter once; later calls return the same instance.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }


    @Subscribe
    public void onEventMainThread(Integer flag) {
        // 24: a conversation changed; 30: one was deleted
        if (flag == 24 || flag == 30) {
            MLog.i("ChatListFragment", "onEventMainThread flag=" + flag + " isPageStart=" + isPageStart + " needRefresh=" + needRefresh);
            // While the page is hidden, the first change event only sets needRefresh. A second one
            // refreshes at once because needRefresh is already true.
            if (isPageStart || needRefresh) {
                refreshList(false);
            } else {
                needRefresh = true;
            }
        } else if(flag == 40){
            ChatListDM dm = ChatListDM.getFamilyChatList();
            presenter.deleteChat(dm);
        }
    }

    @Override
    public void refreshList(boolean isClear) {
        // The empty-state view depends only on the size of the static list, not on the adapter.
        if (ChatListDM.size()==0) {
            setVisibility(R.id.ll_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_empty, View.GONE);
        }
        if (adapter != null) {
            // stopScroll is queued on the view so that any fling ends before the data change is
            // drawn.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.stopScroll();
                }
            });
            // In both cases the adapter is notified 100 ms later through ScrollHelper, not inside
            // this call.
            if(recyclerView.isComputingLayout()) {
                ScrollHelper.postDelayed(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                    }
                }, 100);
            }else {
                ScrollHelper.postDelayed(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                    }
                }, 100);
            }
        }
    }

    private void refreshAdapter() {
        MLog.i("chatlist", "datachanged:" + Thread.currentThread().getId());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(int position) {
        ChatListDM dm = presenter.getChat(position);
        MLog.d("shizhe", "ChatListFragment itemClick position " + position);
        if (dm == null) {
            return;
        }
        // The opened chat may change while it is shown, so the next change event refreshes the
        // list even if the page is hidden.
        needRefresh = true;
        ExtInfo extInfo = dm.getExtInfo();
        // 重置会话列表未读数
        if (dm.getUnReadCount() > 0 || extInfo.getAtCount() > 0) {
            // The at-count is set on the ExtInfo object and extInfoToJsonString is called before
            // the unread count is reset. Then only this row is redrawn.
            dm.resetAtCount(0);
            dm.extInfoToJsonString();
            dm.resetUnReadCount();
            if (adapter != null) adapter.notifyItemChanged(position);
        }
        if (dm.isFamily()) {
            Family familyForm = new Family();
            // A family chat with an id of 0 or less shows a toast and opens nothing.
            if (extInfo.getFamily_id() <= 0) {
                showToast("家族不存在");
                return;
            }
            familyForm.setId(extInfo.getFamily_id());
            familyForm.setAvatar_url(dm.getAvatar_url());
            presenter.getRouter().openFamily(familyForm);
        } else {
            UserForm userForm = new UserForm();
            userForm.setUserid(dm.getUserId());
            userForm.setAvatar_url(dm.getAvatar_url());
            presenter.getRouter().openChat(userForm);
        }
    }

    @Override
    public void onDeleteChat(final ChatListDM dm) {
        // Without an attached activity there is no context for the dialog, so the delete request
        // is dropped.
        if (getActivity() == null) return;

        deleteDialog = new ConfirmDialog(getActivity(), "", "删除后，将清空该聊天的消息记录", "删除", "取消", "",
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(String type, String info) {
                        presenter.deleteChat(dm);
                    }

                    @Override
                    public void onCancel(String type) {

                    }
                });
        deleteDialog.show();
    }

    @Override
    public void onSecretlySee(ChatListDM dm) {
        // Only the user id is set here; the other two constructor values are empty strings.
        UserForm userForm = new UserForm(dm.getUserId(),"","");
        userForm.setSecretlySee(true);
        presenter.getRouter().openChat(userForm);
    }


    /**
     * 全部删除
     */
    public void clearAllMessages() {
        if (presenter != null) presenter.clearAll();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // finishLoadMore and finishRefresh run only after a pull-to-refresh. The flag is reset
        // either way, so the next completion without a pull leaves the layout alone.
        if(smartRefreshLayout!=null&&refreshing) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
        refreshing=false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateContent.
        EventBus.getDefault().unregister(this);
    }

}
