/*
 * Shows verified nearby users in a one-column grid with load-more, acting as the view for
 * NearbyAuthPresenter. The presenter is created lazily in getPresenter and handed to the adapter
 * built in onCreateContent, and both then share the presenter's user list. On first load, the
 * tab's filter URL is applied, and then either a cached list is fed to the presenter or location
 * permission is checked and the list is refreshed. The presenter reports back through
 * showEmptyState and playItemSvga. The adapter's audio is stopped when the fragment is hidden,
 * paused, destroyed or reloaded.
 */
package app.nearby.auth;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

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

/**
 * 实名人列表
 */
public class NearbyAuthFragment extends ScrollListenerFragment
        implements OnRefreshLoadMoreListener, OnRefreshListener, NearbyAuthView {
    protected NearbyAuthAdapter adapter;

    protected NearbyAuthPresenter presenter;

    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    /**
     * When non-null, its URL becomes the presenter's filter, and its selected flag permits the
     * cached list to be used on first load.
     */
    protected TabMenu tabMenu;
    /**
     * Taken from the hosting fragment in onCreateContent when that host is a BaseFragment; when
     * set, requestDataFinish also calls onFinishRefresh.
     */
    protected BaseFragment parentFragment;

    /**
     * Both permissions are checked together; the location dialog appears unless all of them are
     * held.
     */
    protected String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Handles the start-location button in the no-permission panel by asking for location
     * permission.
     */
    private View.OnClickListener startLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The host is looked up only when it has not already been assigned.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_nearby_mqjy_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // With no item animator, rows rebound after a refresh update without animation.
        recyclerView.setItemAnimator(null);
        // One span, so the grid lays out as a single column.
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 1dp of spacing between items through SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The presenter must already exist at this point, because the adapter reads users through
        // it from the first bind.
        recyclerView.setAdapter(adapter = new NearbyAuthAdapter(presenter));

    }

    @Override
    public void onFirstLoad() {
        className = "NearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setFilter(tabMenu.getUrl());
            // The cached list is used only when the tab is selected; otherwise the normal load
            // path runs.
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) ServiceHub.getInstance().getCachedUserList("yuanfen", true);
            }
        }
        // With a cached list, first load makes no location check and no network request.
        if (userListP != null) {
            MLog.e("near", "userListP ");
            presenter.onUserListLoaded(userListP);
        } else {
            loadNearbyUsers();
        }

    }

    /**
     * On becoming visible, the list scrolls to the top if it has rows and always reloads from the
     * start. On becoming hidden, any playing clip is stopped.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null && presenter.isViewAttached()) {
            if (isVisible) {
                if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.refresh();
            }

        }
        if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    /**
     * Without location permission, a dialog offering to request it is shown; with permission, a
     * location fix is requested. The refresh runs in both cases and does not wait for the location
     * result.
     */
    public void loadNearbyUsers() {
        if (!PermissionManager2.getInstance().hasPermissions(locationPermissions)) {
            showLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        } else {
            requestLocation();
        }
        // A playing clip is stopped before the reload, because its row is about to be rebound.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.releaseAudio();
        }
        presenter.refresh();
    }


    @Override
    protected void addViewAction() {
        // Only the load-more listener is registered on the refresh layout here.
        findViewById(R.id.tv_start_location).setOnClickListener(startLocationClickListener);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        }
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * The presenter either requests the next page or, on the last page, closes the indicator after
     * a short delay.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }


    /**
     * Hides the no-permission panel and asks the navigator for a location. A non-null result is
     * stored in RuntimeData and a null one is ignored; neither triggers a list reload.
     */
    protected void requestLocation() {
        RequestDataCallback callback = new RequestDataCallback() {


            @Override
            public void dataCallback(Object obj) {
                onLocationLoaded((Location) obj);
            }

            public void onLocationLoaded(Location location) {
                if (location != null) {
                    RuntimeData.getInstance().updateLocation(location);
                }
            }
        };
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        ServiceFactory.getNavigator().loadLocation(callback);

    }

    /**
     * On grant, the panel is hidden and loadNearbyUsers runs again, now taking the branch with
     * permission held. Both denial callbacks do nothing.
     */
    private void requestLocationPermission() {
        PermissionManager2.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                loadNearbyUsers();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, false);
    }

    /**
     * Does nothing until both the adapter and the list view exist.
     */
    private void refreshAdapter() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        adapter.refreshData();
    }

    /**
     * Confirming passes the type open_location, which is the only type that starts the permission
     * request; cancelling does nothing.
     */
    protected void showLocationDialog(String content) {
        ConfirmDialog.Callback listener = new ConfirmDialog.Callback() {
            @Override
            public void onConfirm(String type, String input) {
                if ("open_location".equals(type)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onCancel(String type) {
                // 用户取消
            }
        };
        ConfirmDialog wishDialog = new ConfirmDialog(activity, "定位未开启",
                content, "开启定位", "取消", "open_location", listener);
        wishDialog.setTitleColor(0xFF9543FE);
        wishDialog.setButtonColor(0xFF9543FE);
        wishDialog.show();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudio();
        }
    }

    /**
     * The presenter calls this after each applied page; isShow is true when its user list is
     * empty. It closes the refresh and load-more indicator using the last-page flag, hides the
     * no-permission panel, toggles the empty message and rebinds the list.
     */
    @Override
    public void showEmptyState(boolean isShow) {
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, isShow);
        refreshAdapter();
    }

    /**
     * Beyond the base handling, it also calls onFinishRefresh when the fragment sits inside a
     * BaseFragment host.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parentFragment != null) {
            onFinishRefresh();
        }
    }


    /**
     * Plays the greet animation once on the row at the given position, but only if that row is
     * currently laid out; rows off screen are skipped. When the animation finishes, the container
     * is marked selected, the same state that binding sets from isIs_ringed.
     */
    @Override
    public void playItemSvga(boolean isPlay, int position) {
        if (recyclerView != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                SVGAImageView svgaAccost = view.findViewById(R.id.svga_accost);
                AnsenTextView ivSvgaContainer = view.findViewById(R.id.iv_svga_container);
                svgaAccost.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                    @Override
                    public void onStep(int i, double v) {
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onFinished() {
                        if (!ivSvgaContainer.isSelected()) {
                            ivSvgaContainer.setSelected(true);
                        }
                    }
                });
                svgaAccost.setLoops(1);
                svgaAccost.Il1("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void onTabsLoaded(List<TabMenu> tabs) {
        if (parentFragment != null) {
        }
    }

    /**
     * Creates the presenter on first request and returns that same instance afterwards.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new NearbyAuthPresenter(this);
        }
        return presenter;
    }

}
