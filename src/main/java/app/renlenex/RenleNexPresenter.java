/*
 * Keeps the visitor list state. It holds the latest UserListP response, which is also passed back
 * as the argument of each list request, plus a growing list of users that the adapter reads.
 * refreshUsers and loadMore share one callback. That callback empties the list on a refresh and
 * appends each page. greetUser runs a verifyIdentity check, then asks the view for the greet
 * dialog or an error toast.
 */
package app.renlenex;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RenleNexPresenter extends BasePresenter2 {
    private RenleNexView view;
    private UserApi requestController;
    private UserListP userList;
    private List<User> users;
    /**
     * True only while the refresh callback is running; try/finally resets it even if handling the
     * reply throws.
     */
    private boolean refreshReply;

    public RenleNexPresenter(RenleNexView view) {
        this.view = view;
        userList = new UserListP();
        users = new ArrayList<>();
        requestController = ServiceHub.getUserApi();
    }

    public void refreshUsers() {
        // A null users list on the request object also marks a refresh, because the shared
        // callback checks userList.getUsers() before it replaces userList.
        userList.setUsers(null);
        requestController.processRequest(0, userList, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP responseObj) {
                refreshReply = true;
                try {
                    userListCallback.dataCallback(responseObj);
                } finally {
                    refreshReply = false;
                }
            }
        });
    }

    public void loadMore() {
        // Once the latest response reports the last page, loadMore just stops the loading
        // indicator.
        if (userList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            requestController.processRequest(0, userList, userListCallback);
        }
    }

    public void greetUser(int position) {
        view.showProgress();
        sendGreet(position);
    }

    public void sendGreet(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        requestController.verifyIdentity("visitor", "" + user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object responseObj) {
                GreetCheck greetCheck = (GreetCheck) responseObj;
                // The request state is ended before any check, so it ends on failure, error and
                // success alike.
                view.requestDataFinish();
                if (!checkCallbackData(greetCheck, true)) {
                    return;
                }
                if (greetCheck.isSuccess()) {
                    view.showGreetDialog(position,greetCheck.getDefault_greet());
                } else {
                    view.showToast(greetCheck.getError_reason());
                }
            }
        });
    }

    public UserListP getUserList() {
        return userList;
    }

    public User getUser(int position) {
        // Out-of-range positions throw from List.get, so the null check in sendGreet only catches
        // null entries.
        return users.get(position);
    }

    public List<User> getUsers() {
        return users;
    }

    public void handleItemClick(int position) {
        view.onItemClick(position);
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP responseObj) {
            view.requestDataFinish();
            if (!checkCallbackData(responseObj, true)) {
                return;
            }
            if (responseObj.getError() == 0) {
                // A refresh reply or a null user list marks a refresh, so drop the old entries
                if (refreshReply || userList.getUsers() == null) {
                    users.clear();
                }
                // The response becomes the next request argument, so isLastPaged and later
                // loadMore calls follow the most recent successful page.
                userList = responseObj;
                // A reply with no users adds nothing but still updates the screen.
                if (responseObj.getUsers() != null) {
                    users.addAll(responseObj.getUsers());
                }
                view.showUserList(responseObj);
            } else {
                view.showToast(responseObj.getError_reason());
            }
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }
}
