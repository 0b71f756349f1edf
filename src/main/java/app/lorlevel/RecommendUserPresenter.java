/*
 * Loads recommended users page by page, plus the banners, and keeps a running users list that the
 * adapter and swipe callback read directly. reload marks the paging state as the first page by
 * clearing its users. Each response goes to userListCallback, which restarts or extends the list
 * and then tells the view. loadMore requests the next page unless the last one is already known;
 * in that case it only ends the loading state after a short delay.
 */
package app.lorlevel;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AppApi;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.controller.UserListService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserPresenter extends BasePresenter2 {
    //界面接口类
    private RecommendView view;
    //好友推荐列表
    private List<User> users;
    /**
     * Holds the last accepted page response; null users inside it means the next response starts a
     * fresh list.
     */
    private UserListP userList;
    private UserListService userApi;
    private UserApi commonController;
    private AppApi bannerController;

    private String provinceSearchPath;

    public RecommendUserPresenter(RecommendView view) {
        this.view = view;
        // This list instance is never replaced, only cleared and appended to, because the adapter
        // and swipe callback keep references to it.
        this.users = new ArrayList<User>();
        this.userList = new UserListP();
        this.userApi = ServiceHub.getUserListService();
        this.commonController = ServiceHub.getUserApi();
        this.bannerController = ServiceHub.getAppApi();

        // With this path set, both reload and loadMore go through requestUsersByPath.
        provinceSearchPath = "api/user_search/province";
    }

    /**
     * 重新加载
     */
    public void reload() {
        // Marks the paging state so handleUserList clears users and accepts the next response as a
        // new first page.
        this.userList.setUsers(null);
        if (TextUtils.isEmpty(provinceSearchPath)) {
            userApi.requestUsers(userList, userListCallback);
        } else {
            userApi.requestUsersByPath(provinceSearchPath, userList, userListCallback);
        }
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        if (userList.isLastPaged()) {
            // No request is sent, but the view still gets requestDataFinish so its loading
            // indicator stops.
            finishLoadingDelayed();
        } else {
            if (TextUtils.isEmpty(provinceSearchPath)) {
                userApi.requestUsers(userList, userListCallback);
            } else {
                userApi.requestUsersByPath(provinceSearchPath, userList, userListCallback);
            }
        }
    }

    public void finishLoadingDelayed() {
        // The Handler uses the calling thread's looper and calls requestDataFinish on the view
        // 200ms later.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void loadBanners() {
        bannerController.requestBanners(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                BannerListP bannerListP = (BannerListP) object;
                // Responses that fail checkCallbackData are ignored without any toast.
                if (!RecommendUserPresenter.this.checkCallbackData(bannerListP, false)) {
                    return;
                }

                if (bannerListP.getError() == 0) {
                    // 显示Banner广告栏
                    view.showBanners(bannerListP.getBanners());
                } else {
                    view.showToast(bannerListP.getError_reason());
                }
            }
        });
    }

    /**
     * 好友推荐回调
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP object) {
            handleUserList(object);
        }
        
        public void handleUserList(UserListP userListP) {
            // Called before any check, so the loading state ends even when the response is
            // rejected or reports an error.
            view.requestDataFinish();
            if (!RecommendUserPresenter.this.checkCallbackData(userListP, true))
                return;
            if (userListP.getError() == 0) {

                // 开始加载第一页，清空加载列表
                if (userList.getUsers() == null) {
                    users.clear();
                }

                // 防止多次加载同一页
                if (userList.getUsers() == null || userList.getCurrent_page() != userListP.getCurrent_page()) {
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                } else {
                    // A dropped duplicate page skips updateEmptyState, so the adapter is not
                    // refreshed.
                    return;
                }
                view.updateEmptyState(users.isEmpty());
            } else {
                // 更新数据失败，显示错误原因
                view.showToast(userListP.getError_reason());
            }
        }
    };

    /**
     * 获取用户列表
     *
     * @return
     */
    public List<User> getUsers() {
        return users;
    }

    /**
     * 根据索引获取用户信息
     * @param index
     * @return
     */
    public User getUser(int index) {
        // An index of -1 or size() returns null instead of throwing.
        if (users == null || index < 0 || index >= users.size()) {
            return null;
        }
        return users.get(index);
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
