/*
 * Shows one tab's medals in a three-column grid with pull-to-refresh and load-more, driven by a
 * MedalPresenter. newInstance packs a URL and a user id into the arguments, and onCreateContent
 * copies them into the presenter before building the list. The first load, each return to
 * visibility and each refresh ask the presenter for page one, while load-more asks for the next
 * page. The presenter reports back through onMedalsLoaded, which redraws the adapter, and
 * requestDataFinish, which ends the load-more animation depending on whether the last page was
 * reached. A single MedalDialog is reused across calls, and its listener triggers an automatic
 * refresh.
 */
package com.privitor.medal.fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import medaldialog.MedalDialog;
import com.app.activity.BaseFragment;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.privitor.medal.R;

import medaladapter.MedalAdapter;
import medallist.MedalView;
import medallist.MedalPresenter;

public class MedalFragmentPrivitor extends BaseFragment implements MedalView {
    public MedalPresenter presenter;
    public RecyclerView recyclerView;
    public MedalAdapter adapter;
    public MedalDialog dialog;
    /**
     * Whatever type the dialog reports, the list is reloaded by starting the refresh layout's
     * auto-refresh. This is skipped while the layout has not been found yet.
     */
    public MedalDialog.MedalDialogListener medalDialogListener = type -> {
        if (this.smartRefreshLayout != null) {
            this.smartRefreshLayout.autoRefresh();
        }
    };

    /**
     * The id is stored as a string under id_key, so it reaches the presenter as text: 42 becomes
     * "42".
     */
    public static MedalFragmentPrivitor newInstance(String url, int id) {
        MedalFragmentPrivitor f = new MedalFragmentPrivitor();
        Bundle args = new Bundle();
        args.putString("url_key", url);
        args.putString("id_key", String.valueOf(id));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onMedalsLoaded(MedalsListP medalsList) {
        // The loaded list is not passed on here; the adapter, built around the presenter, is only
        // told to redraw. The guard covers results that arrive before onCreateContent has built
        // the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public MedalPresenter getPresenter() {
        // Created lazily and then kept, so every caller shares the same presenter instance.
        if (presenter == null) {
            presenter = new MedalPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Both gestures are enabled, and this fragment receives both the onRefresh and onLoadMore
        // callbacks.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void showMedalDialog(Medals medal) {
        // The dialog is built once with the first medal. Later calls only swap the medal through
        // setMedal, so the same dialog window is reused.
        if (dialog == null) {
            dialog = new MedalDialog(getActivity(), medal, medalDialogListener);
        }
        dialog.setMedal(medal);
        dialog.show();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_medal_privitor);
        // Without arguments the method stops after setting the layout, leaving recyclerView,
        // smartRefreshLayout and adapter null. onMedalsLoaded and the dialog listener check for
        // that.
        if (getArguments() == null) {
            return;
        }
        presenter.setUrl(getArguments().getString("url_key"));
        presenter.setUserId(getArguments() == null ? "" : getArguments().getString("id_key"));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

       // Three columns per row; the 5dp spacing is converted to pixels for the decoration.
       recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(5.0f),0,1));
        adapter = new MedalAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.loadFirstPage();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Each time the fragment becomes visible again, page one is reloaded as well as on the
            // first load.
            presenter.loadFirstPage();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // On the last page, load-more is closed with no more data so the footer stops offering
        // further pages.
        if (presenter.getMedalsList().isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }


}
