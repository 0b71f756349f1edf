/*
 * Shows recommended users in a two-column grid fed by P2pRecommendPresenter, which reports back
 * through RecommendView2's onEmptyChanged and onUserClick. On first load it either applies the
 * cached "yuanfen" list, when this tab's menu is the selected one, or asks the presenter for a
 * fresh first page. On resume it re-applies a list that onUserClick parked in the app controller
 * under this class's simple name. Pull-to-refresh is off, so data arrives only through first load,
 * load-more, or a visibility change when the presenter says a refresh is due. After non-empty data
 * it may post a one-time video-call guide over the first two grid cells.
 */
package app.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.ServiceHub;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.ShapeType;
import com.app.views.guideview.tips.BelowTargetTip;
import com.app.views.guideview.tips.CenteredTip;
import com.app.views.guideview.tips.EndAlignedTip;
import com.app.views.guideview.tips.ConstraintTip;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.util.ScrollHelper;

import java.util.ArrayList;
import java.util.List;

import app.video.p2pvideo.R;

public class P2pRecommendFragment extends BaseFragment implements RecommendView2 {
    /**
     * Created lazily in getPresenter. The adapter built in onCreateContent receives whatever this
     * field holds at that moment, so it must already be set by then.
     */
    protected P2pRecommendPresenter presenter;
    protected P2pVideoRecommendAdapter adapter;

    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    /**
     * Null when built with the no-arg constructor. Otherwise its URL becomes the presenter's API
     * URL, and its selected flag decides whether the cached list is used.
     */
    protected TabMenu menu;
    /**
     * Target of the first guide step for non-male users. It is supplied only through setTipView
     * and is null until then.
     */
    private TextView tipView;

    public P2pRecommendFragment() {
        super();
    }

    public P2pRecommendFragment(TabMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_p2p_recommendp2pvideo);
        super.onCreateContent(savedInstanceState);

        // Don't show ad in this fragment
        setShowAd(false);

        smartRefreshLayout = (SmartRefreshLayout) rootView
                .findViewById(R.id.refreshLayout);
        // Only load-more stays active here. Reloads from the top are triggered in code instead of
        // by a pull gesture.
        smartRefreshLayout.setEnableRefresh(false);

        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.recyclerview);
        // With no item animator, whole-list redraws after each page happen without change
        // animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new WGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new P2pVideoRecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onFirstLoad() {
        className = "P2pRecommendFragment";
        super.onFirstLoad();

        // Stays null unless the menu is selected and the cache holds an entry. When an entry is
        // found, the network load is skipped.
        UserListP userListP = null;
        if (menu != null) {
            presenter.setApiUrl(menu.getUrl());
            if (menu.isIs_select()) {
                userListP = (UserListP) ServiceHub.getCacheService()
                        .getData("yuanfen", true);
            }
        }

        if (userListP != null) {
            MLog.e("recommend","userListP ");
            // applyUserList also sets the presenter's API URL from the list's expired_at value,
            // replacing the menu URL set just above.
            presenter.applyUserList(userListP);
        } else {
            MLog.e("recommend", "onFirstLoad");
            MLog.i("kestrel","P2pRecommendFragment onFirstLoad");
            loadFirstPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restorePendingList();
    }

    /**
     * Re-applies the snapshot stored by onUserClick for dialog URLs, so the grid shows the same
     * users and page state again. The entry is removed only after a non-null list was read, so a
     * null entry stays registered.
     */
    private void restorePendingList() {
        if (presenter.getAppController().hasUserList(getClass().getSimpleName())) {
            UserListP userListP = presenter.getAppController().getUserList(getClass().getSimpleName());
            if (userListP != null) {
                presenter.applyUserList(userListP);
                presenter.getAppController().removeUserList(getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null) {
            // Reloads only when the fragment becomes visible and the presenter reports a refresh
            // is due. It first scrolls to the top, skipped when there are no users, so the new
            // first page is seen from its start.
            if (presenter.shouldRefresh() && isVisible) {
                if (recyclerView != null && adapter != null) {
                    if (presenter.getUsers().size() > 0) {
                        recyclerView.scrollToPosition(0);
                    }
                }
                MLog.i("kestrel","P2pRecommendFragment onFragmentVisibleChange");
                presenter.loadData();
            }
        }
    }

    /**
     * loadData clears the users of the presenter's current page object. The next response is then
     * treated as a first page and replaces the accumulated users.
     */
    public void loadFirstPage() {
        MLog.i("kestrel","P2pRecommendFragment getFirst");
        showProgress();
        presenter.loadData();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

    }

    /**
     * Guards against calls that arrive before onCreateContent has built the views.
     */
    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new P2pRecommendPresenter(this);
        }
        return presenter;
    }

    /**
     * Called by the presenter after each applied page. It toggles the empty label and ends the
     * loading state, passing whether the last page was reached so load-more can stop. It then
     * redraws the grid, and only for non-empty data tries the guide.
     */
    @Override
    public void onEmptyChanged(boolean empty) {

        MLog.i("heron","empty ="+empty);

        setVisibility(R.id.tv_empty, empty);
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
        if(!empty){
            showVideoGuide();
        }
    }

    /**
     * 视频通话新手指引
     */
    private void showVideoGuide() {
        // The guide reads grid child views, so the work is handed to ScrollHelper with the
        // recycler view rather than run inline.
        ScrollHelper.post(recyclerView, new Runnable() {
            @Override
            public void run() {

                // The guide is false once the per-user flag was cleared, and also for users whose
                // goddess status is 1.
                if (!presenter.shouldShowGuide()) {
                    return;
                }
                // Children 0 and 1 are used below, so at least two items are required.
                if (adapter.getItemCount() <= 1) {
                    return;
                }
                View itemView1 = recyclerView.getChildAt(0);
                View itemView2 = recyclerView.getChildAt(1);
                final GuideBuilder builder = new GuideBuilder(getActivity());
                // Male users get one step on the call button of the second cell. Others get three
                // steps in order: the unlit tip view, then the second cell, then the first.
                if (presenter.getCurrentUser().isMan()) {
                    builder.addTarget(itemView2.findViewById(R.id.iv_call), new ConstraintTip(R.layout.layout_video_call_guidep2pvideo, R.id.iv_point));
                } else {
                    builder.addTargetWithShape(tipView, new BelowTargetTip(R.layout.layout_video_goddess_guidep2pvideo), ShapeType.NOLIGHT);
                    builder.addTarget(itemView2, new EndAlignedTip(R.layout.layout_video_goddess_guide2_mqjy));
                    builder.addTarget(itemView1, new CenteredTip(R.layout.layout_video_goddess_guide3_mqjy));
                }
                // enableAutoNext chains the added targets, so they show one after another.
                builder.setShape(ShapeType.Rectangle).
                        setRectangleRadius(15).
                        setDismissListener(new GuideView.DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        }).enableAutoNext();
                // The per-user flag is cleared only when the guide is actually shown. If the
                // fragment is hidden by now, the flag stays set and a later non-empty load tries
                // again.
                if (isVisible()) {
                    presenter.setShouldShowGuide(false);
                    builder.show();
                }
            }
        });
    }

    @Override
    public void onUserClick(int index) {
        User user = presenter.getUser(index);
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        if (user.getClick_url().startsWith("app://users/dialog")) {
            UserListP userListP = new UserListP();
            userListP.setCurrent_page(presenter.getUserList().getCurrent_page());
            userListP.setTotal_page(presenter.getUserList().getTotal_page());
            // A separate list, so later clears of the presenter's list do not empty the snapshot.
            List<User> users = new ArrayList<>();
            users.addAll(presenter.getUsers());
            userListP.setUsers(users);
            if (menu == null) {
                // Fragments created without a menu fall back to this fixed category URL.
                userListP.setApiUrl("/api/user_search/video_category/1");
            } else {
                userListP.setApiUrl(menu.getUrl());
            }

            userListP.setSelectIndex(index);
            presenter.getAppController().putUserList(getClass().getSimpleName(), userListP);
            presenter.getTempCache().putString("user_list_key", getClass().getSimpleName());
        }
        // Any non-empty click URL is opened here, whether or not it is a dialog URL.
        presenter.getAppController().openUrl(user.getClick_url());
    }

    public void setTipView(TextView tipView) {
        this.tipView = tipView;
    }
}
