/*
 * Shows a one-column, paged list of nearby users, with loading driven by NearbyPresenter2 through
 * the NearbyView2 callbacks. On first load it either applies a cached list, when the tab menu is
 * selected, or checks location permission, starts a location lookup and refreshes. Each finished
 * load comes back through onDataLoaded, which ends the loading state, hides the no-permission
 * layout, toggles the empty view and redraws the adapter. requestDataFinish also tells the parent
 * fragment to stop refreshing. Becoming visible scrolls to the top and refreshes, while hiding or
 * pausing stops adapter audio.
 */
package m.q.j.y.nearbyb;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.ServiceFactory;
import com.app.controller.ServiceHub;
import com.app.dialog.ConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class NearbyFragment extends ScrollListenerFragment implements OnRefreshLoadMoreListener,
        OnRefreshListener, NearbyView2 {
    protected RecyclerView recyclerView;
    protected NearbyPresenter2 presenter;
    protected NearbyUserAdapter adapter;
    protected TabMenu tabMenu;
    protected GridLayoutManager layoutManager;
    /**
     * Both fine and coarse location are checked together, so hasPermissions must report both as
     * granted before a location lookup runs.
     */
    protected String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};//定位权限相关
    /**
     * Reacts only to the start-location button, and starts the runtime permission request from
     * there.
     */
    private OnClickListener locationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_start_location) {
                //开启定位
                requestLocationPermission();
            }
        }
    };
    /**
     * Comes from the two-argument constructor or, if that left it null, from the hosting fragment
     * in onCreateContent. It is notified on every requestDataFinish.
     */
    protected BaseFragment parentFragment;

    /**
     * With this constructor tabMenu stays null, so onFirstLoad skips the keyword and the cache and
     * goes straight to the permission check.
     */
    public NearbyFragment() {

    }

    public NearbyFragment(TabMenu menu, BaseFragment fragment) {
        this.tabMenu = menu;
        this.parentFragment = fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Fallback for the no-argument constructor: the host is only used when it is a
        // BaseFragment, otherwise parentFragment stays null and no parent is notified.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        // The layout is set before the base call, and rootView is only read after it.
        setContentView(R.layout.fragment_nearby_mqjy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and only the load-more gesture is active, so refreshes come from
        // visibility changes and the permission flow instead.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 1 gives a single column, and the manager is kept in layoutManager as
        // well.
        recyclerView.setLayoutManager(layoutManager = new WGridLayoutManager(getActivity(), 1));
        // The 1dp gap is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));


        // The adapter keeps whatever the presenter field holds at this moment, so the presenter
        // must already exist here.
        recyclerView.setAdapter(adapter = new NearbyUserAdapter(presenter));
    }

    @Override
    public void onFirstLoad() {
        // className is assigned before the base onFirstLoad runs.
        className = "NearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            // The tab's URL becomes the presenter keyword, which makes later fetches use the
            // keyword variant.
            presenter.setKeyword(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                // Only a selected tab reads the cached list, so an unselected tab always loads
                // over the network.
                userListP = (UserListP) ServiceHub.getInstance().getCachedData("yuanfen", true);
            }
        }
        // Example: a selected tab with cached data shows that data with no permission check or
        // request, while a missing cache or an unselected tab goes through checkLocationAndLoad.
        if (userListP != null) {
            MLog.e("near", "userListP ");
            presenter.applyUserList(userListP);
        } else {
            checkLocationAndLoad();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Acts only once the presenter is attached and the page is being shown.
        if (presenter != null && presenter.isAttached() && isVisible) {
            //当前页面显示出来，回到顶部并刷新页面
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            // refresh clears the page state, so the list restarts from the first response.
            presenter.refresh();
        }
        //当前页面隐藏,释放语音资源
        if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.releaseAudio();
        }
    }

    /**
     * 判断定位权限，然后刷新数据
     **/
    public void checkLocationAndLoad() {
        //先检查定位权限，检查是否已授予定位权限
        if (!PermissionManager2.getInstance().hasPermissions(permissions)) {
            // Without permission the dialog offers to request it. Either way the refresh below
            // still runs, so the list loads even when location is off.
            showLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        } else {
            requestLocation();
        }
        //有音频在播放的话先暂停，然后刷新
        if (adapter != null && adapter.isAudioPlaying()) {
            // Playback is paused before the refresh replaces the rows.
            adapter.pauseAudio();
        }
        presenter.refresh();
    }


    @Override
    protected void addViewAction() {

        // Only the load-more listener is attached because pull-to-refresh is disabled in
        // onCreateContent.
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        }

        // The inherited onScrollListener follows this list's scrolling.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    protected void requestLocation() {
        // A non-null location result updates RuntimeData, and a null result is ignored.
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleLocation((Location) object);
            }

            public void handleLocation(Location p) {
                if (p != null) {
                    RuntimeData.getInstance().updateLocation(p);
                }
            }
        };
        // The no-permission layout is hidden before the lookup, since this path runs only once
        // permission is held.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        ServiceFactory.getNavigator().getLocation(callback);//获取定位
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // On grant the layout is hidden and checkLocationAndLoad runs again, now taking the
        // location branch. Denial, including forced denial, does nothing.
        PermissionManager2.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                checkLocationAndLoad();//判断定位权限
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedList) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, false);
    }

    /**
     * Skipped until both the adapter and the list view exist.
     */
    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.refresh();
        }
    }

    //此处根据实际情况需要修改提醒弹框样式以及相关文字
    protected void showLocationDialog(String message) {

        // Only a confirm carrying the "open_location" tag starts the permission request, and
        // cancelling does nothing.
        ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(String tag, String value) {
                if ("open_location".equals(tag)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onCancel(String tag) {

            }
        };
        ConfirmDialog dialog = new ConfirmDialog(activity, "定位未开启", message, "开启定位", "取消", "open_location", listener
        );
        // Both buttons get the same color.
        dialog.setConfirmColor(0xFF9543FE);
        dialog.setCancelColor(0xFF9543FE);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the page releases audio, while onDestroy below only pauses it.
        if (adapter != null) {
            adapter.releaseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily once and then reused, so the adapter and all callbacks share one
        // presenter.
        if (presenter == null) {
            presenter = new NearbyPresenter2(this);
        }
        return presenter;
    }


    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Passes whether the last page has been reached, so the loading state ends knowing if more
        // pages exist.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        // The empty view is shown exactly when the accumulated list is empty.
        setVisibility(R.id.tv_empty, isEmpty);
        refreshAdapter();//adapter 刷新数据
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Every finished request also ends the parent fragment's refresh.
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void showItemSvga(boolean loop, final int position) {
        if (recyclerView != null) {
            // findViewByPosition returns null for rows that are not laid out, so an off-screen row
            // gets no animation.
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                SVGAImageView svgaAccost = (SVGAImageView) view.findViewById(R.id.svga_accost);
                AnsenTextView tvContainer = (AnsenTextView) view.findViewById(R.id.iv_svga_container);
                // When the animation finishes, the container is switched to its selected state,
                // and only if it is not already selected.
                svgaAccost.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        if (!tvContainer.isSelected()) {
                            tvContainer.setSelected(true);
                        }

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
                // The accost animation plays once from the asset.
                svgaAccost.setLoops(1);
                svgaAccost.playAsset("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void onTabMenusLoaded(List<TabMenu> menuList) {
        if (parentFragment != null) {
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Paging is handled by the presenter, which skips the request on the last page.
        presenter.loadMore();
    }

}
