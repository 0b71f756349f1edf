/*
 * Owns the followed-users list and the paging state behind it, fetching pages through the user API
 * and toggling follow status per user. refresh and loadNextPage both send the current UserListP as
 * the request, and each response replaces it, so its paging state carries over to the next call.
 * Results are added to the users list that the adapter reads, and every change is reported to the
 * view through onListChanged.
 */
package fans.myfollow;

import android.os.Handler;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FollowPresenter extends BasePresenter2 {
    private FollowView view;
    /**
     * Accumulated rows of every page loaded since the last refresh; the adapter indexes into this
     * list directly.
     */
    private List<User> users;
    // 列表接口协议
    private UserListP userList;
    // 客户端数据接口
    private UserApi controller;

    public FollowPresenter(FollowView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        controller = ServiceHub.getUserApi();
    }

    /**
     * 用户列表的callback
     */
    private RequestDataCallback<UserListP> listCallback = new RequestDataCallback(false, true) {

        public void onUserListResult(UserListP userListP) {
            view.requestDataFinish();
            // If checkCallbackData rejects the response, the method returns with the list
            // unchanged; requestDataFinish above has already ended the refresh or load-more state.
            if (!checkCallbackData(userListP, true)) {
                return;
            }
            if (userListP.getError() == 0) {
                // 加载成功
                if (userList.getUsers() == null) {
                    users.clear();
                }
                userList = userListP;
                if (userList.getUsers() != null) {
                    users.addAll(userList.getUsers());
                }
                view.onListChanged(users.isEmpty(),-1);
            } else {
                view.showToast(userListP.getError_reason());
            }
        };

        @Override
        public void dataCallback(Object obj) {
            onUserListResult((UserListP) obj);
        }

    };

    /**
     * 刷新
     */
    public void refresh() {
        userList.setUsers(null);
        view.showProgress();
        controller.processRequest(userList, listCallback);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // On the last page no request is sent, but the refresh layout is still told to finish,
        // after a 200 ms delay.
        if (userList.isLastPaged()) {
            finishRequestDelayed();
        } else {
            controller.processRequest(userList, listCallback);
        }
    }

    /**
     * 延时触发结束刷新和加载的回调
     */
    public void finishRequestDelayed() {
        // new Handler() binds to the calling thread's looper, so this needs to run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();;
            }
        }, 200);
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * 根据position获取User
     */
    public User getUser(int position) {
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }

    /**
     * 切换对该用户的关注状态
     */
    public void toggleFollow(int position) {
        User user = users.get(position);
        if (user == null)
            return;
        if (user.isFollowing()) {
            unfollow(position);
        } else {
            follow(position);
        }
    }
    /**
     * 关注用户
     */
    public void follow(final int position) {
        final User user = users.get(position);
        controller.followUser(user.getId(),
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(final Object obj) {
                        onProtocolResult((BaseProtocol) obj);
                    }

                    public void onProtocolResult(
                            BaseProtocol protocol) {
                        if (!checkCallbackData(protocol, true)) {
                            return;
                        }
                        // The server's message is shown whether or not the follow succeeded.
                        view.showToast(protocol.getError_reason());
                        if (protocol.getError() == 0) {
                            // Updates the user captured when the request was sent, wherever it now is.
                            user.setFollowing(true);
                            // indexOf returns -1 if a refresh has since replaced this user object,
                            // which makes the view redraw the whole list.
                            view.onListChanged(users.isEmpty(),users.indexOf(user));
                        }
                    };
                });
    }

    /**
     * 取消关注用户
     */
    public void unfollow(final int position) {
        final User user = users.get(position);
        // Unfollow goes through uploadData with the user id; on success the same captured user is
        // updated and found again by indexOf, as in follow.
        controller.uploadData(user.getId(),
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(final Object obj) {
                        onProtocolResult((BaseProtocol) obj);
                    }

                    public void onProtocolResult(
                            BaseProtocol protocol) {
                        if (!checkCallbackData(protocol, true)) {
                            return;
                        }
                        view.showToast(protocol.getError_reason());
                        if (protocol.getError() == 0) {
                            user.setFollowing(false);
                            view.onListChanged(users.isEmpty(),users.indexOf(user));
                        }
                    };
                });
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
