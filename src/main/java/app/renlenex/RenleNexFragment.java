/*
 * Drives the visitor list screen. It creates the presenter lazily and asks it to refresh on first
 * load and each time the fragment becomes visible, and it wires pull-to-refresh and load-more to
 * the presenter. When a page arrives, showUserList toggles the empty message, shows a membership
 * prompt with its recharge data when rows cannot be opened, and either creates the adapter (first
 * delivery) or notifies the existing one. Item clicks open the user's detail page or a recharge
 * dialog. Greet clicks show one reused GreetDialog, whose send callback clears that user's greet
 * flag and redraws only that row.
 */
package app.renlenex;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseFragment;
import com.app.controller.ServiceHub;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.dialog.GreetDialog;

public class RenleNexFragment extends BaseFragment implements RenleNexView {

    private RecyclerView recyclerView;
    private RenleNexPresenter presenter;
    private RenleNexAdapter adapter;
    /**
     * Recharge data from the latest response whose rows could not be clicked; used by the VIP
     * button and kept unchanged by responses that allow clicks.
     */
    private Recharge recharge;
    /**
     * Remembered by showGreetDialog because onGreetSent updates this position rather than the
     * position the dialog passes back.
     */
    private int selectedPosition;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_who_look_me_mqjy);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // smartRefreshLayout is not declared here; it must be assigned before addViewAction
        // registers listeners on it and before showUserList toggles it.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            loadData();
        }
    }

    private void loadData() {
        // getPresenter stores the new presenter in the field, so this call alone makes presenter
        // non-null for the next line.
        if (presenter == null)
            getPresenter();
        presenter.refreshUsers();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
            // On the last page the presenter only ends the loading state and sends no request.
            presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshUsers();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        setViewClickListener(R.id.tv_vip, vipClickListener);
    }

    /**
     * A position of -1 redraws every row; any other position redraws just that row.
     */
    public void updateListState(boolean isEmpty, int position) {
        setVisibility(R.id.tv_empty, isEmpty);
        // The paging flag comes from the presenter's latest response, so the refresh layout can
        // stop offering load-more after the last page.
        requestDataFinish(presenter.getUserList().isLastPaged());
        // Before the first page creates the adapter there is nothing to notify; the empty label
        // and refresh state are still updated above.
        if (adapter == null) {
            return;
        }
        if (position == -1) {
            adapter.notifyDataChanged();
        } else {
            adapter.notifyItem(position);
        }
    }

    private ViewClickListener vipClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.tv_vip) {
                ServiceHub.getChatService().showRecharge(recharge);
            }
        }
    };

    @Override
    public void showUserList(UserListP userListP) {
        // A null response changes nothing on screen.
        if (userListP == null) {
            return;
        }
        if (presenter.getUsers().isEmpty()) {
            setVisibility(smartRefreshLayout, View.GONE);
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(smartRefreshLayout, View.VISIBLE);
            setVisibility(R.id.tv_empty, View.GONE);
        }
        // When rows cannot be clicked, the prompt is shown and its recharge data is kept for the
        // VIP button.
        if (userListP.isCan_click()) {
            setVisibility(R.id.ll_open_noble, View.GONE);
        } else {
            recharge = userListP.getRecharge();
            setVisibility(R.id.ll_open_noble, View.VISIBLE);
        }
        // The first delivered page creates the adapter, which reads the presenter's list directly,
        // so no notify is needed; later pages only notify.
        if (recyclerView.getAdapter() != null) {
            updateListState(presenter.getUsers().isEmpty(), -1);
        } else {
            setupRecyclerView();
        }

    }

    private void setupRecyclerView() {
        // With no item animator, the single-row notify after a greet redraws at once without a
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new RenleNexAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        User user = presenter.getUser(position);
        // can_click from the latest response decides between opening the user's detail page and
        // showing the recharge dialog it carries.
        if (presenter.getUserList().isCan_click()) {
            presenter.getRouter().openUserDetailById(user.getId());
        } else {
            ServiceHub.getChatService().showRecharge(presenter.getUserList().getRecharge_dialog());
        }
    }

    @Override
    public void showGreetDialog(int position, String greetText) {
        this.selectedPosition = position;
        // The dialog is built once and reused, with its user and greet text replaced on each later
        // open.
        if (dialog == null) {
            dialog = new GreetDialog(getContext(), presenter.getUser(position), greetText, dialogListener);
        } else {
            dialog.setData(presenter.getUser(position), greetText);
        }
        dialog.show();
    }

    private GreetDialog dialog;
    private GreetDialog.GreetListener dialogListener = new GreetDialog.GreetListener() {
        @Override
        public void onOptionClick() {
            presenter.getRouter().openBuyFreeChat();
        }

        @Override
        public void onGreetSent(User user, int position) {
            // Clearing is_greet makes the adapter hide this row's greet button when the row is
            // notified on the next line.
            presenter.getUser(selectedPosition).setIs_greet(false);
            updateListState(presenter.getUsers().isEmpty(), selectedPosition);
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RenleNexPresenter(this);
        }
        return presenter;
    }

}
