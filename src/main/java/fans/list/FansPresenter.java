/*
 * Loads the fan list page by page through UserApi and keeps follow states in step with the server.
 * The UserListP from the latest response is sent with the next request and answers isLastPaged.
 * The users list gathers the users of every page received and is shared with the adapter. refresh
 * clears the users of that UserListP, so the shared callback empties the list before adding the
 * new page; loadMore leaves them in place, so the next page is appended. Follow and unfollow
 * requests update the user object and report its current row to the view.
 */
package fans.list;

import android.os.Handler;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.AppPresenter;

import java.util.ArrayList;
import java.util.List;

public class FansPresenter extends AppPresenter {

    private FansView view;
    private UserApi controller;
    private UserListP userList;
    private List<User> users;

    private RequestDataCallback<UserListP> callback = new RequestDataCallback(false, true) {
        @Override
        public void dataCallback(Object object) {
            handleUserList((UserListP) object);
        }

        public void handleUserList(UserListP userListP) {
            // requestDataFinish runs for every response, before checkResponse is applied.
            view.requestDataFinish();
            if (checkResponse(userListP, true)) {
                // an error code of 0 means success
                if (userListP.getError() == 0) {
                    // refresh set these users to null, so null here means this response starts a
                    // new list: after 40 loaded users, a refresh clears them and keeps only the
                    // new page.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.onDataLoaded(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    public FansPresenter(FansView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        controller = ServiceHub.getUserApi();
    }

    public void refresh() {
        userList.setUsers(null);
        view.showProgress();
        controller.uploadData(userList, callback);
    }

    public void loadMore() {
        if (userList.isLastPaged()) {
            // No page is left to ask for, so requestDataFinish is called after a 200 ms delay
            // instead of sending a request.
            finishLoadingDelayed();
        } else {
            controller.uploadData(userList, callback);
        }
    }

    public void finishLoadingDelayed() {
        // new Handler() binds to the calling thread's Looper, so the delayed call runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void follow(final int position) {
        // The User object is captured rather than the position, because the list may be refreshed
        // before the response arrives.
        final User target = users.get(position);
        controller.processRequest(target.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol response) {
                if (checkResponse(response, true)) {
                    view.showToast(response.getError_reason());
                    if (response.getError() == 0) {
                        target.setFollowing(true);
                        // The row is looked up again; if a refresh removed this user, indexOf
                        // gives -1 and no row is notified.
                        int index = users.indexOf(target);
                        if (index >= 0) {
                            view.onFollowed(index);
                        }
                    }
                }
            }
        });
    }

    public void unfollow(final int position) {
        final User target = users.get(position);
        controller.cancelFollow(target.getId(), new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol response) {
                if (checkResponse(response, true)) {
                    if (response.getError() == 0) {
                        view.showToast(response.getError_reason());
                        target.setFollowing(false);
                        int index = users.indexOf(target);
                        if (index >= 0) {
                            view.onUnfollowed(index);
                        }
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    public void toggleFollow(int position) {
        // Unlike getUser, this reads the list without a bounds check, so the position must be
        // within users.
        if (users.get(position).isFollowing()) {
            unfollow(position);
        } else {
            follow(position);
        }
    }

    public UserListP getUserList() {
        return userList;
    }

    public List<User> getUsers() {
        return users;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser(int position) {
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }


}
