/*
 * Keeps the blocked-user list and drives its paging and unblocking through UserApi. listResult is
 * both the request state sent to updateSettings and the last response. refresh nulls its users
 * before sending, loadMore sends it as it is, and each successful response replaces it. Pages are
 * appended to users, the same list the adapter reads, and each change ends with
 * view.onListUpdated.
 */
package app.blacklist;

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
    private UserListP listResult;
    private List<User> users;


    private UserApi controller;

    private RequestDataCallback<UserListP> listCallback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP result) {
            handleResult(result);
        }

        public void handleResult(UserListP result) {
            // The loading indicator is stopped for every response, failed or rejected ones
            // included, before the result is checked.
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.getError() == 0) {
                    // a refresh clears the users of the request, so the list starts over
                    if (listResult.getUsers() == null) {
                        users.clear();
                    }
                    // The response becomes the state that the next loadMore sends, and its
                    // isLastPaged decides whether another page is requested at all.
                    listResult = result;
                    if (result.getUsers() != null) {
                        users.addAll(result.getUsers());
                    }
                    view.onListUpdated(users.isEmpty());
                } else view.showToast(result.getError_reason());
            }
        }
    };


    public BlackListPresenter(BlackListView view) {
        this.view = view;

        listResult = new UserListP();
        users = new ArrayList<>();
        controller = ServiceHub.getUserApi();
    }


    public void refresh() {
        listResult.setUsers(null);
        controller.updateSettings(listResult, listCallback);

    }

    public void loadMore() {
        // After the last page no request is sent, but the indicator is still stopped, 200 ms
        // later, so the load-more gesture ends.
        if (listResult.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            controller.updateSettings(listResult, listCallback);
        }
    }


    /**
     * 解除黑名单
     */
    public void removeFromBlacklist(int position) {
        // The position comes from the row's view tag; ArrayList.get throws
        // IndexOutOfBoundsException if it is outside the current list.
        final User user = getUser(position);
        controller.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                handleResult(result);
            }

            public void handleResult(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        // The list may have changed, for example by a refresh, between the click
                        // and the response, so the user is removed by object, not by position.
                        users.remove(user);
                        view.onListUpdated(users.isEmpty());
                    } else view.showToast(result.getError_reason());
                }
            }
        });
    }


    public void finishLoadingDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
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

    public User getUser(int i) {
        return users.get(i);
    }

    public UserListP getListResult() {
        return listResult;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
