/*
 * Pages a user list through UserApi.fetchDetail. userList serves as the request cursor: it starts
 * as an empty UserListP and is later the last successful response. Rows build up in users. refresh
 * and loadMore share one callback, and refresh wraps it to raise refreshReply during the call, so
 * the shared handler replaces rows instead of appending. Chat state for a row is looked up in
 * ChatListDM by user id, and row taps become onChatClicked on the view.
 */
package app.lorrara;

import android.os.Handler;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class LorraRaPresenter extends BasePresenter2 {


    private LorraRaView view;
    private UserApi controller;
    private List<User> users;
    private UserListP userList;
    /**
     * True only while a refresh reply is being handled.
     */
    private boolean refreshReply;

    public LorraRaPresenter(LorraRaView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userList = new UserListP();
        this.controller = ServiceHub.getUserApi();
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true) {
        @Override
        public void dataCallback(Object obj) {
            onUserListLoaded((UserListP) obj);
        }

        public void onUserListLoaded(UserListP p) {
            // Finishes the loading state first, so failed or non-zero responses also stop it.
            view.requestDataFinish();
            if (!checkResponse(p, true)) {
                return;
            }
            switch (p.getError()) {
                // error code 0 means success
                case 0:
                    // A refresh reply, or a cursor whose users refresh() set to null, marks a first
                    // page and clears the old rows. Later pages are appended.
                    if (refreshReply || userList.getUsers() == null)
                        users.clear();
                    // The reply becomes the cursor, so the next loadMore asks for the page after
                    // it.
                    userList = p;
                    if (p.getUsers() != null) {
                        users.addAll(p.getUsers());
                    }
                    view.showEmptyState(users.isEmpty());
                    break;
                default:
                    view.showToast(p.getError_reason());
                    break;
            }
        }

    };

    public void refresh() {
        // Nulling the cursor's users restarts paging and also marks the reply as a first page.
        userList.setUsers(null);
        view.showProgress();
        controller.fetchDetail(userList, new RequestDataCallback<UserListP>(false, true) {
            @Override
            public void dataCallback(UserListP p) {
                // Raised only while the shared callback runs and lowered in finally, so an
                // exception there cannot make later loadMore replies clear the list.
                refreshReply = true;
                try {
                    userListCallback.dataCallback(p);
                } finally {
                    refreshReply = false;
                }
            }
        });
    }

    public void loadMore() {
        // At the last page no request is sent, and requestDataFinish comes 200 ms later instead of
        // at once.
        if (userList.isLastPaged()) {
            finishRequestDelayed();
            return;
        }
        controller.fetchDetail(userList, userListCallback);
    }


    public ChatListDM findChatByUserId(int uid) {
        return ChatListDM.findByUserId(uid);

    }

    public void finishRequestDelayed() {
        // The no-argument Handler posts to the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200L);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }

    public User getUser(int position) {
        // Positions outside the list, e.g. -1 or users.size(), return null.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void onUserClick(int position) {
        User u = getUser(position);
        // Taps on positions outside the list do nothing.
        if(u != null){
            view.onChatClicked(u);
        }
    }


}
