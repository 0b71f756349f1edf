package m.q.j.y.nearbyb;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.ServiceFactory;
import com.app.controller.ServiceHub;
import com.app.dialog.ConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.video.p2pvideo.R;

public class P2pNearbyFragment extends BaseFragment implements OnRefreshLoadMoreListener, NearbyView {
    protected RecyclerView recyclerView;
    protected NearbyPresenter presenter;
    protected NearbyP2pAdapter adapter;
    protected TabMenu tabMenu;
    protected GridLayoutManager layoutManager;
    /**
     * Both location permissions must be granted before a location lookup runs.
     */
    protected String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};//定位权限相关

    public P2pNearbyFragment() {

    }

    /**
     * No parent fragment is kept, so finished loads are not passed upward.
     */
    public P2pNearbyFragment(TabMenu menu) {
        this.tabMenu = menu;
    }
    private OnClickListener locationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call, and rootView is read only after it.
        setContentView(R.layout.fragment_p2p_nearbyp2pvideo);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Only load-more is enabled, and first pages load on visibility changes or after the
        // permission check.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 2 lays the rows out in two columns.
        recyclerView.setLayoutManager(layoutManager = new WGridLayoutManager(getContext(), 2));
        // The adapter takes the presenter field as it stands now, so the presenter must already
        // exist.
        recyclerView.setAdapter(adapter = new NearbyP2pAdapter(presenter));

    }

    @Override
    public void onFirstLoad() {
        className = "P2pNearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            // The tab's URL becomes the presenter keyword.
            presenter.setKeyword(tabMenu.getUrl());
            // Only a selected tab reads the cached list.
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) ServiceHub.getInstance().getCachedData("yuanfen", true);
            }
        }
        if (userListP != null) {
            MLog.e("near", "userListP ");
            presenter.applyUserList(userListP);
        } else {
            checkLocationAndLoad();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a list cached while another screen was open is applied on
        // return.
        restoreCachedList();
    }

    /**
     * 如果有以本页面类名缓存的列表，取出应用后移除缓存
     */
    private void restoreCachedList() {
        // The cache is applied and then removed, so each saved list is used once.
        if (presenter.getRouter().hasCachedList(this.getClass().getSimpleName())) {
            UserListP userListP = presenter.getRouter().getCachedList(this.getClass().getSimpleName());
            if (userListP != null) {
                presenter.applyUserList(userListP);
                presenter.getRouter().removeCachedList(this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null && presenter.isAttached() && isVisible) {
            //当前页面显示出来，回到顶部并刷新页面
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            // The first page is reloaded each time the page is shown.
            presenter.loadFirstPage();
        }

    }

    /**
     * 判断定位权限，然后刷新数据
     **/
    public void checkLocationAndLoad() {
        //先检查定位权限
        if (!PermissionManager2.getInstance().hasPermissions(permissions)) {
            showLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        } else {
            requestLocation();
        }

        // Runs whether or not permission is held, so the list loads even without location.
        presenter.loadFirstPage();
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        if (smartRefreshLayout != null) {
            // Only load-more is attached, and this fragment adds no scroll listener.
            smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        }


    }

    protected void requestLocation() {
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleLocation((Location) object);
            }

            public void handleLocation(Location p) {
                if (p != null) {
                    // Only a non-null location result is stored.
                    RuntimeData.getInstance().updateLocation(p);
                }
            }
        };
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        ServiceFactory.getNavigator().getLocation(callback);
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        PermissionManager2.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // On grant, checkLocationAndLoad takes the location branch. Denials do nothing.
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                checkLocationAndLoad();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedList) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, false);
    }

    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.refresh();
        }
    }

    //此处根据实际情况需要修改提醒弹框样式以及相关文字
    protected void showLocationDialog(String message) {

        ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(String tag, String value) {
                // Only a confirm tagged "open_location" requests permission.
                if ("open_location".equals(tag)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onCancel(String tag) {

            }
        };
        ConfirmDialog dialog = new ConfirmDialog(activity, "定位未开启", message, "开启定位", "确定", "open_location", listener
        );
        // Both buttons get the same color.
        dialog.setConfirmColor(0xFF9543FE);
        dialog.setCancelColor(0xFF9543FE);
        dialog.show();
    }


    @Override
    protected BasePresenter getPresenter() {
        // Created lazily once and reused by the adapter and every callback.
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Passes whether the last page has been reached.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, isEmpty);
        refreshAdapter();//adapter 刷新数据
    }

    @Override
    public void showCount(int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        // Only dialog links save a snapshot, under the key restoreCachedList reads on resume.
        if (user.getClick_url().startsWith("app://users/dialog")) {
            UserListP userListP = new UserListP();
            userListP.setTotal_page(presenter.getUserList().getTotal_page());
            userListP.setCurrent_page(presenter.getUserList().getCurrent_page());
            // A new list is filled from the presenter's rows, so the snapshot has its own list
            // object while sharing the User objects.
            List<User> userList = new ArrayList<>();
            userList.addAll(presenter.getUsers());
            userListP.setUsers(userList);
            // Uses the tab's URL when present, otherwise a fixed default API path.
            if (tabMenu != null) {
                userListP.setApiUrl(tabMenu.getUrl());
            } else {
                userListP.setApiUrl("/api/user_search/video_category/3");
            }
            // The tapped index goes with the snapshot together with both page numbers.
            userListP.setSelectIndex(position);
            presenter.getRouter().saveCachedList(this.getClass().getSimpleName(), userListP);
            // Also stores this class's simple name in storage under "user_list_key".
            presenter.getStorage().save("user_list_key", this.getClass().getSimpleName());
        }
        presenter.getRouter().openUrl(user.getClick_url());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Delegated to the presenter's next-page load.
        presenter.loadNextPage();
    }

    @Override
    public void onDestroy() {
        if (tabMenu != null) {
            // Sets the fragment reference on tabMenu to null before the base teardown.
            tabMenu.setFragment(null);
        }
        super.onDestroy();
    }
}
