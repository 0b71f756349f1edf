/*
 * Keeps the paging state and the accumulated user rows for the nearby list, and loads pages
 * through UserListService. refresh sets the held page's users to null so the shared callback knows
 * to clear the accumulated rows. loadMore stops early on the last page, and both methods use the
 * keyword overload when a keyword is set. The callback ends the view's loading state, drops a
 * response for the page already held, appends users and reports tabs and emptiness. It also sends
 * a ring request for a row and opens a row's link.
 */
package m.q.j.y.nearbyb;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.controller.UserListService;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 */
public class NearbyPresenter2 extends BasePresenter2 {
    private NearbyView2 view;
    /**
     * The users shown by the adapter, built up across pages.
     */
    private List<User> users;
    /**
     * The last accepted response, passed back to every fetch as the paging state.
     */
    private UserListP userList;
    private UserListService userController;
    /**
     * An empty keyword selects the fetch overload without a keyword.
     */
    private String keyword = "";
    private UserApi ringController;


    public NearbyPresenter2(NearbyView2 view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        userController = ServiceHub.getUserListService();
        ringController = ServiceHub.getUserApi();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Null is ignored. The keyword is replaced by the list's expired_at value, and accumulated
     * rows are cleared only when the held page has null users.
     */
    public void applyUserList(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        this.setKeyword(userListP.getExpired_at());
        if (userList.getUsers() == null)
            users.clear();
        userList = userListP;
        if (userListP.getUsers() != null)
            users.addAll(userListP.getUsers());
        view.onDataLoaded(users.isEmpty());
    }

    public void refresh() {
        // A null user list marks a restart, and the callback clears the accumulated rows when it
        // sees it.
        userList.setUsers(null);
        if (TextUtils.isEmpty(keyword)) {
            userController.fetchUserList(userList, userListCallback);
        } else {
            userController.fetchUserList(keyword, userList, userListCallback);
        }
    }

    public void loadMore() {
        // On the last page nothing is fetched, but the view's loading state is still ended after a
        // short delay.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            userController.fetchUserList(userList, userListCallback);
        } else {
            userController.fetchUserList(keyword, userList, userListCallback);
        }
    }

    public void finishRefreshDelayed() {
        // The no-argument Handler posts to the current thread's Looper, so this must be called
        // from a thread that has one, as onLoadMore does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // Returns null for any position outside 0 to size-1.
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        public void dataCallback(UserListP result) {
            handleUserList(result);
        }

        public void handleUserList(UserListP userListP) {
            // The loading state ends first, whatever the result.
            view.requestDataFinish();
            if (checkResult(userListP, true)) {
                if (userListP.getError() == 0) {
                    if (userList.getUsers() == null)
                        users.clear();
                    //老数据，第一页数据，然后又从第二页开始获取数据，需要丢弃
                    if (userList.getUsers() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                    userList = userListP;
                    if (userListP.getUsers() != null)
                        users.addAll(userListP.getUsers());
                    // Tabs are reported before the data so the view sees both from the same
                    // response.
                    view.onTabMenusLoaded(userListP.getTabs());
                    view.onDataLoaded(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }

    public UserListP getUserList() {
        return userList;
    }

    public void sendRing(final int position) {
        User user = getUsers().get(position);
        if (user == null) {
            return;
        }
        // Tagged "near" with the user's id. On success the view animates that row, and otherwise
        // the server's reason is shown.
        ringController.processRequest("near", user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleRing((Ring) object);
            }

            public void handleRing(Ring ring) {
                if (checkResult(ring, true)) {
                    if (ring.isSuccess()) {
                        view.showItemSvga(true, position);
                    } else {
                        view.showToast(ring.getError_reason());
                    }
                }
            }
        });
    }

    public void openUserLink(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        // Users without a click URL do nothing when tapped.
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        getRouter().openUrl(user.getClick_url());
    }
}
