/*
 * Presenter that pages through the blocked-user list and unblocks users. userListP holds the
 * latest page response and is sent back to updateSettings as the request for the next page; users
 * collects rows across pages. A refresh sets userListP's users to null so the next successful
 * response clears the collected list before appending; an unblock removes the user locally only
 * after the server confirms.
 */
package app.setting.blacklist;

import android.os.Handler;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class BlackListPresenter extends BasePresenter2 {
    private BlackListView view;
    /**
     * Latest page response; a null users list on it marks a pending refresh.
     */
    private UserListP userListP;
    private List<User> users;
    private UserApi userController;

    public BlackListPresenter(BlackListView view) {
        this.view = view;
        userListP = new UserListP();
        users = new ArrayList<>();
        userController = ServiceHub.getUserApi();
    }

    /**
     * 刷新
     */
    public void refresh() {
        // The null marker tells the response handler to clear earlier rows instead of appending to
        // them.
        userListP.setUsers(null);
        userController.updateSettings(userListP, loadCallback);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // At the last page no request is sent; the loading indicator just ends after a short
        // delay.
        if (userListP.isLastPaged()) {
            finishLoadingDelayed();
        }
        else{
            userController.updateSettings(userListP, loadCallback);
        }
    }

    private RequestDataCallback<UserListP> loadCallback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP p) {
            handleUserList(p);
        }

        private void handleUserList(UserListP p) {
            // Called before the result is checked, so loading ends even when the request fails.
            view.requestDataFinish();
            if (checkCallbackData(p, true)) {
                if (p.getError() == 0) {
                    // After refresh the marker is null and the list is cleared; after loadMore
                    // userListP still holds the previous page's users, so the new rows are
                    // appended.
                    if (userListP.getUsers() == null) {
                        users.clear();
                    }
                    // The new response becomes the request for the next loadMore and the source of
                    // isLastPaged.
                    userListP = p;
                    if (p.getUsers() != null) {
                        users.addAll(p.getUsers());
                    }
                    view.updateEmptyState(users.isEmpty());
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    /**
     * 删除用户
     */
    public void deleteUser(final int position) {
        // The user object is captured now so the removal below targets the same user even if
        // positions shift while the request runs.
        final User user = getUser(position);
        userController.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                handleDeleteResult(p);
            }

            private void handleDeleteResult(GeneralResultP p) {
                if (checkCallbackData(p, true)) {
                    if (p.getError() == 0) {
                        // Removes by object, not by position.
                        users.remove(user);
                        view.updateEmptyState(users.isEmpty());
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 完成刷新，加载更多  再停留200毫秒
     */
    public void finishLoadingDelayed() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends loading 200 ms after the last-page check, without a new request.
                view.requestDataFinish();
            }
        }, 200);
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    public List<User> getUsers() {
        return users;
    }

    public User getUser(int i) {
        // Throws IndexOutOfBoundsException for an index outside the collected list.
        return users.get(i);
    }

    public UserListP getUserListP() {
        return userListP;
    }
}
