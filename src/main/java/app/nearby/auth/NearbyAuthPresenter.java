/*
 * Holds the nearby list state: the last page response, the users gathered across pages for the
 * adapter, and an optional filter URL used when loading. refresh clears the response's users so
 * the next result counts as a refresh, and loadMore requests the next page unless the last one was
 * reached. Both use one callback that replaces or appends users and then updates the view. The
 * presenter also sends greets and opens a user's link through the router.
 */
package app.nearby.auth;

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

public class NearbyAuthPresenter extends BasePresenter2 {
    private NearbyAuthView view;
    /**
     * Last applied page response; it is passed back into loadUsers as paging state, and null users
     * inside it mark a refresh.
     */
    private UserListP userList;
    private UserListService userController;
    private UserApi ringController;
    /**
     * Users gathered across pages; this list is the adapter's data, cleared on refresh and
     * extended for each new page.
     */
    private List<User> users;
    /**
     * When empty, the loadUsers overload without a filter is used.
     */
    private String filter = "";

    public NearbyAuthPresenter(NearbyAuthView view) {
        this.view = view;
        users = new ArrayList();
        this.userList = new UserListP();
        this.userController = ServiceHub.getUserListService();
        this.ringController = ServiceHub.getUserApi();
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Applies a list supplied from outside, such as the fragment's cached one. Its expired_at
     * value becomes the filter for later loads. Users are replaced when the current response holds
     * none, and appended otherwise.
     */
    public void onUserListLoaded(UserListP userListP) {
        if (userListP == null) return;
        setFilter(userListP.getExpired_at());
        if (userList.getUsers() == null)//是刷新
            users.clear();
        userList = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        view.showEmptyState(users.isEmpty());
    }


    public void refresh() {
        userList.setUsers(null);
        if (TextUtils.isEmpty(filter)) {
            userController.loadUsers(userList, userListCallback);
        } else {
            userController.loadUsers(filter, userList, userListCallback);
        }
    }

    /**
     * On the last page no request is made; the indicator is closed after 200 ms instead.
     */
    public void loadMore() {
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            if (TextUtils.isEmpty(filter)) {
                userController.loadUsers(userList, userListCallback);
            } else {
                userController.loadUsers(filter, userList, userListCallback);
            }

        }
    }

    /**
     * Every response, even a failed one, first ends the refresh indicator. Users are applied only
     * when the error code is 0 and either this is a refresh or the page number differs from the
     * last applied one, so a repeated delivery of the same page is dropped. For example, once page
     * 2 is applied, a second page-2 response is ignored, while page 3 is appended.
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true) {
        @Override
        public void dataCallback(Object obj) {
            handleUserList((UserListP) obj);
        }

        public void handleUserList(UserListP userListP) {
            view.requestDataFinish();
            if (!checkResponse(userListP, true))
                return;
            if (userListP.getError() == 0) {
                if (userList.getUsers() == null)//是刷新
                    users.clear();
                if (userList.getUsers() == null || userList.getCurrent_page() != userListP.getCurrent_page()) {
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.onTabsLoaded(userListP.getTabs());
                    view.showEmptyState(users.isEmpty());
                }
            } else {
                view.showToast(userListP.getError_reason());
            }
        }
    };

    /**
     * The Handler is bound to the looper of the calling thread, and the delay is 200 ms.
     */
    public void finishRefreshDelayed() {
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


    /**
     * Returns null for any index outside the list instead of throwing.
     */
    public User getUser(int position) {
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }


    @Override
    public BaseView getView() {
        return view;
    }

    public UserListP getUserList() {
        return userList;
    }

    /**
     * A successful greet plays the animation at the position captured when this method was called;
     * otherwise the error reason is shown as a toast.
     */
    public void sendRingToUser(int position) {
        User user = getUsers().get(position);
        if (user == null) {
            return;
        }
        ringController.processRequest("near", user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleRing((Ring) obj);
            }

            public void handleRing(Ring ring) {
                if (!checkResponse(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    view.playItemSvga(true, position);
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    /**
     * Users without a click URL are ignored.
     */
    public void openUserLink(int position) {
        User user = getUser(position);
        if (null == user) {
            return;
        }
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        getRouter().openUrl(user.getClick_url());
    }
}
