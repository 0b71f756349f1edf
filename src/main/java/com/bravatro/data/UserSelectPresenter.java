/*
 * Keeps a list of selectable users and sends the selected ids as one comma-joined request.
 * setUsersSelected adopts a caller's list with every entry selected, the view reads entries
 * through getUser, and inviteSelectedUsers collects whatever is still selected.
 */
package com.bravatro.data;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.bravatro.callback.RefreshView;

import java.util.ArrayList;
import java.util.List;

public class UserSelectPresenter extends BasePresenter2 {

    private RefreshView view;
    private List<User> users;

    public UserSelectPresenter(RefreshView view) {
        this.view = view;
        users = new ArrayList<>();
    }

    /**
     * A null or empty list leaves the current list in place. Otherwise the given list object
     * itself becomes the stored list, so the caller's users are marked selected too.
     */
    public void setUsersSelected(List<User> users) {
        if (users != null && users.size() > 0) {
            this.users = users;
            for (int i = 0; i < this.users.size(); i++) {
                this.users.get(i).setSelect(true);
            }
        }
    }

    /**
     * A comma is added after each selected id; for example, ids 3 and 7 give "3,7,", which is
     * trimmed below to "3,7". With nothing selected the string stays empty, a toast is shown and
     * no request is sent.
     */
    public void inviteSelectedUsers() {
        String ids = "";
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelect()) {
                ids = ids + users.get(i).getId() + ",";
            }
        }
        if (TextUtils.isEmpty(ids)) {
            view.showToast("\u8bf7\u9009\u62e9\u642d\u8baa\u7684\u4eba");
            return;
        }
        // Drop the trailing separator
        ids = ids.substring(0, ids.length() - 1);
        ServiceHub.getUserApi().reportItem(ids, new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(int tag, BaseProtocol baseProtocol) {
                handleInvite(tag, baseProtocol);
            }

            // The reason text is shown for every reply that passes the check, and
            // onRefreshFinished follows only on success.
            public void handleInvite(int tag, BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.isSuccess()) {
                        view.onRefreshFinished();
                    }
                }

            }
        });
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        return users.get(position);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void showMessage(String msg) {
        view.showToast(msg);
    }

    /**
     * Counts selected users and is true only when exactly one is selected, so zero or two both
     * give false.
     */
    public boolean hasSingleSelection() {
        int total = 0;
        for (int i = 0; i < users.size(); i++) {
            if (getUser(i).isSelect()) {
                total = total + 1;
            }
        }
        return total == 1;
    }
}
