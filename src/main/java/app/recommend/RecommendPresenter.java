/*
 * Holds the recommended-user list and pages through it with UserListService. refresh marks the
 * cursor as empty and requests data again. loadMore requests the next page unless the cursor says
 * it was the last one. Both use the expiry-based request once expiredAt is set. Responses arrive
 * in userCallback, which clears or appends to the users list, stores the response as the new
 * cursor and updates tabs and the empty state on RecommendView. Adapters read users by position
 * through getUser and getUsers, and greetings report their result by position.
 */
package app.recommend;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.controller.UserListService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

//推荐界面

public class RecommendPresenter extends BasePresenter2 {

    private UserApi ringController;
    private UserListService userController;
    /**
     * Works as both the paging cursor sent with each request and the last response received. When
     * its user list is null, the next loaded page replaces the accumulated users instead of being
     * added to them.
     */
    private UserListP userList;
    /**
     * The accumulated list that adapters read. It is cleared or appended to, never replaced.
     */
    private List<User> users;
    private RecommendView view;
    private String expiredAt;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
        users = new ArrayList<User>();
        userList = new UserListP();
        userController = ServiceHub.getUserListService();
        ringController = ServiceHub.getUserApi();
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    /**
     * Accepts a list from outside the network callback and applies the same clear-then-append
     * rule, but without the error check or tab update. A null expiry here sets expiredAt to null,
     * so later requests go back to the plain user request.
     */
    public void onUsersLoaded(UserListP userList) {
        if (userList == null) return;
        setExpiredAt(userList.getExpired_at());

        if (this.userList.getUsers() == null) {
            users.clear();
        }
        this.userList = userList;
        if (userList.getUsers() != null) {
            users.addAll(userList.getUsers());
        }
        view.showEmpty(users.isEmpty());

    }

    /**
     * 下拉刷新
     */
    public void refresh() {
        // A null user list on the cursor makes the callback clear the accumulated users before
        // adding the first page.
        userList.setUsers(null);
        if (TextUtils.isEmpty(expiredAt)) {
            userController.requestUsers(userList, userCallback);
        } else {
            userController.requestUsersByExpiry(expiredAt, userList, userCallback);
        }
    }

    /**
     * 上拉加载
     */
    public void loadMore() {
        // On the last page nothing is requested, but the view's loading state still ends after a
        // 200 ms delay.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
            return;
        }
        if (TextUtils.isEmpty(expiredAt)) {
            userController.requestUsers(userList, userCallback);
        } else {
            userController.requestUsersByExpiry(expiredAt, userList, userCallback);
        }

    }

    public void finishRefreshDelayed() {
        // new Handler() uses the calling thread's Looper, so this must be called on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP userList) {
            onUsersLoaded(userList);
        }

        public void onUsersLoaded(UserListP userList) {
            // Ends the view's loading state before the result is checked, so it ends for errors as
            // well.
            view.requestDataFinish();
            if (RecommendPresenter.this.checkCallbackData(userList, true)) {
                if (userList.getError() == 0) {
                    if (RecommendPresenter.this.userList.getUsers() == null) {
                        users.clear();
                    }
                    // A response is skipped if it has the same current_page as the cursor, so
                    // pages are not added twice. For example, after page 2 has loaded, a second
                    // page-2 response is ignored. After a refresh the cursor's users are null, so
                    // the next response is always taken.
                    if (RecommendPresenter.this.userList.getUsers() == null || RecommendPresenter.this.userList.getCurrent_page() != userList.getCurrent_page()) {
                        RecommendPresenter.this.userList = userList;
                        if (userList.getUsers() != null) {
                            users.addAll(userList.getUsers());
                        }
                        view.showTabs(userList.getTabs());
                        view.showEmpty(users.isEmpty());
                    }
                } else {
                    view.showToast(userList.getError_reason());
                }
            }
        }
    };

    public List<User> getUsers() {
        return users;
    }

    /**
     * Returns null for -1 or for a position past the end, and callers such as the adapters check
     * for that.
     */
    public User getUser(int position) {
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override
    public BaseView getMvpView() {
        return view;
    }

    /***打招呼*/
    public void sendRingRequest(final int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        // Sends the greeting with a fixed source string and the user's id. The position is
        // captured so the result can be mapped back to the row.
        ringController.processRequest("recommend", user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object t) {
                onRingLoaded((Ring) t);
            }

            public void onRingLoaded(Ring ring) {
                if (RecommendPresenter.this.checkCallbackData(ring, true)) {
                    if (ring.isSuccess()) {
                        // Uses the position from when the request was sent, even if the list has
                        // changed since.
                        view.updateRingState(true, position);
                    } else {
                        view.showToast(ring.getError_reason());
                    }
                }
            }
        });
    }


    public void openUserDetail(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        view.showUser(user);
    }

}
