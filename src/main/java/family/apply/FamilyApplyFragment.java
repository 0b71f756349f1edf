/*
 * Hosts one list of family join applications. It reads an application type and a family id from
 * its arguments, builds the list, and forwards taps and refresh gestures to a presenter created
 * lazily in loadData. Data is first requested on the fragment's first load. It is requested again
 * when the fragment becomes visible while the presenter reports that a refresh is needed. The
 * presenter calls back through showEmptyState and resetSelectAll to end the refresh state, redraw
 * the list and clear the select-all check.
 */
package family.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import m.q.j.y.family.R;

public class FamilyApplyFragment extends BaseFragment implements FamilyApplyView {

    private String type;
    private String familyId;
    private FamilyApplyPresenter presenter;

    private RecyclerView recyclerView;
    private LinearLayout selectAllLayout;
    private FamilyApplyAdapter adapter;
    private AnsenImageView selectAllCheck;
    private TextView agreeButton;
    private TextView ignoreButton;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_family_apply_mqjy);
        // smartRefreshLayout is declared in the base class, not here.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Reads the keys newInstance stores; getArguments is used without a null check, so create
        // this fragment through that factory.
        type = getArguments().getString("mType");
        familyId = getArguments().getString("mFamilyId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllCheck = (AnsenImageView) findViewById(R.id.iv_select_all);
        ignoreButton = (TextView) findViewById(R.id.tv_ignore);
        agreeButton = (TextView) findViewById(R.id.tv_agree);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Without an item animator, the full rebinds from showEmptyState happen without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this presenter reference and reads its rows and count from it.
        adapter = new FamilyApplyAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Stores the type under "mType" and the family id under "mFamilyId", the keys onCreateContent
     * reads back.
     */
    public static FamilyApplyFragment newInstance(String string, String string2) {
        Bundle arg = new Bundle();
        arg.putString("mType", string);
        arg.putString("mFamilyId", string2);
        FamilyApplyFragment fragment = new FamilyApplyFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        agreeButton.setOnClickListener(clickListener);
        ignoreButton.setOnClickListener(clickListener);
        selectAllLayout.setOnClickListener(clickListener);
    }

    ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            // Agree sends status "1" and ignore sends status "2" for every selected user; the
            // presenter shows a toast instead if none are selected.
            if (id == R.id.tv_agree) {
                presenter.submitStatus("1");
            } else if (id == R.id.tv_ignore) {
                presenter.submitStatus("2");
            } else if (id == R.id.ll_select_all) {
                // Flips the check's look here, while the presenter flips its own flag in
                // toggleSelectAll; resetSelectAll clears both together.
                if (selectAllCheck.isSelected()) {
                    selectAllCheck.setSelected(false);
                } else {
                    selectAllCheck.setSelected(true);
                }
                presenter.toggleSelectAll();
            }
        }
    };

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the fragment is visible, the presenter exists and needRefresh is true.
        // The list is scrolled to the top and the selection cleared before the first page is
        // requested again.
        if (presenter != null && presenter.needRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getMembers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            resetSelectAll();
            loadData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    private void loadData() {
        // Called to create the presenter on first use; setParams must run before refresh so the
        // request carries this list's type and family id.
        getPresenter();
        presenter.setParams(type, familyId);
        presenter.refresh();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter at most once; the returned value comes from the base class.
        if (presenter == null) {
            presenter = new FamilyApplyPresenter(this);
        }
        return super.getPresenter();
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        // Ends the refresh or load-more state, passing whether the last loaded page was the final
        // one.
        requestDataFinish(presenter.getFamily().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        // Rebinds every row, so selection changes made by toggleSelectAll show up here too.
        notifyDataSetChanged(adapter);
    }

    @Override
    public void resetSelectAll() {
        // selectAllCheck is assigned only in onCreateContent, hence the null guard.
        if (selectAllCheck != null) selectAllCheck.setSelected(false);
        presenter.clearSelection();

    }
}
