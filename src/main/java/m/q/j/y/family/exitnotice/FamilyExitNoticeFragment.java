/*
 * Shows pages of family members of one type in a vertical list with pull-to-refresh and load-more.
 * The type and family id come from the arguments set by newInstance and are passed to the
 * presenter before each reload. The presenter answers through onListEmptyChanged, which ends the
 * refresh state and redraws the adapter. Data loads on first display and again each time the
 * fragment becomes visible while the presenter is active.
 */
package m.q.j.y.family.exitnotice;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import m.q.j.y.family.R;

// m.q.j.y.family.exitnotice.FamilyExitNoticeFragment
public class FamilyExitNoticeFragment extends BaseFragment implements ExitNoticeView {
    private ExitNoticeAdapter adapter;
    private String familyId;
    private FamilyExitNoticePresenter presenter;
    private RecyclerView recyclerView;
    private String type;

    @Override // com.app.activity.BaseFragment
    protected void onCreateContent(Bundle bundle) {
        super.onCreateContent(bundle);
        setContentView(R.layout.fragment_family_exitnotice_mqjy);
        this.type = getArguments().getString("mType");
        this.familyId = getArguments().getString("mFamilyId");
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override // com.app.activity.BaseFragment
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ExitNoticeAdapter exitNoticeAdapter = new ExitNoticeAdapter(this.presenter);
        this.adapter = exitNoticeAdapter;
        this.recyclerView.setAdapter(exitNoticeAdapter);
    }

    public static FamilyExitNoticeFragment newInstance(String mType, String familyId) {
        Bundle args= new Bundle();
        args.putString("mType",mType);
        args.putString("mFamilyId",familyId);
        FamilyExitNoticeFragment fragment = new FamilyExitNoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override // com.app.activity.BaseFragment
    protected void addViewAction() {
        super.addViewAction();
    }

    /**
     * Pull-to-refresh restarts the list from the first page.
     */
    public void onRefresh(RefreshLayout refreshLayout) {
        this.presenter.reload();
    }

    /**
     * Load-more appends the next page, or only ends the loading state when the last page was
     * already reached.
     */
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.presenter.loadMore();
    }

    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    /**
     * When the list already has members it scrolls back to the top, then reloads from the first
     * page.
     */
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        FamilyExitNoticePresenter familyExitNoticePresenter = this.presenter;
        if (familyExitNoticePresenter != null && familyExitNoticePresenter.isActive() && isVisible) {
            if (!(this.recyclerView == null || this.adapter == null || this.presenter.getMembers().size() <= 0)) {
                this.recyclerView.scrollToPosition(0);
            }
            loadData();
        }
    }

    /**
     * getPresenter is called for its side effect of creating the presenter, so setParams never
     * runs on null. The params must be set before reload, because reload sends them.
     */
    private void loadData() {
        getPresenter();
        this.presenter.setParams(this.type,this.familyId);
        this.presenter.reload();
    }

    @Override // m.q.j.y.family.exitnotice.ExitNoticeView
    public void onListEmptyChanged(boolean empty) {
        // Passes the latest reply's isLastPaged flag, then shows the empty label only when the
        // list is empty.
        requestDataFinish(this.presenter.getFamily().isLastPaged());
        setVisibility(R.id.tv_empty, empty);
        notifyDataSetChanged(this.adapter);
    }

    @Override // com.app.activity.BaseFragment
    protected BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new FamilyExitNoticePresenter(this);
        }
        return super.getPresenter();
    }
}
