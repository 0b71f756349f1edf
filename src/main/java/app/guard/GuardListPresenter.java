/*
 * Loads and pages the guard list for one guard type and keeps the state the fragment and adapter
 * read: the accumulated users, the last response as the paging state, and the top guard's info.
 * refresh drops the old rows so the next response replaces them, while loadMore appends. It also
 * sends removal and anonymity requests. The field named position keeps the id of the user last
 * picked in the menu.
 */
package app.guard;

import android.os.Handler;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

public class GuardListPresenter extends BasePresenter2 {

    private GuardView view;

    /**
     * Rows from all loaded pages; the adapter reads this list directly.
     */
    private List<User> users;
    /**
     * The last response, passed back with each request as the paging state.
     */
    private GuardListP guardList;
    private UserApi controller;
    private GuardInfo guardInfo;
    /**
     * Default type; the fragment overwrites it in onBeforeCreate.
     */
    private String guardType = "guard_me";

    /**
     * Holds a user id, not a list index; -1 means no user is picked.
     */
    private int position = -1;

    public GuardListPresenter(GuardView view) {
        this.view = view;
        users = new ArrayList<>();
        guardList = new GuardListP();
        controller = ServiceHub.getUserApi();
    }

    private RequestDataCallback<GuardListP> guardListCallback = new RequestDataCallback(false, true, this) {

        @Override
        public void dataCallback(Object object) {
            handleGuardList((GuardListP) object);
        }

        private void handleGuardList(GuardListP guardListP) {
            // Loading ends on every response, before any checks.
            view.requestDataFinish();
            if (checkCallbackData(guardListP, true)) {
                if (guardListP.getError() == 0) {
                    // A null users list in the old state marks a refresh, so the old rows are
                    // dropped before the new ones are added. This check must run before guardList
                    // is replaced.
                    if (guardList.getUsers() == null) {
                        users.clear();
                    }
                    guardList = guardListP;
                    guardInfo = guardListP.getGuard_info();
                    if (guardListP.getUsers() != null) {
                        users.addAll(guardListP.getUsers());
                    }
                    // Passes true when there are no rows at all.
                    view.showGuardInfo(users.isEmpty());
                } else {
                    view.showToast(guardListP.getError_reason());
                }
            }
        }
    };

    public void refresh() {
        // Clearing users in the paging state marks this request as a refresh for the callback.
        guardList.setUsers(null);
        view.showProgress();
        controller.requestGuardList(guardType, guardList, guardListCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but loading still has to end, which happens after
        // 200 ms.
        if (guardList.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            controller.requestGuardList(guardType, guardList, guardListCallback);
        }
    }

    /**
     * Ends the loading state after a short delay.
     */
    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void removeGuard(int user, final String from, final int confirm) {
        controller.removeGuard(user, from, confirm, new RequestDataCallback(false, true, this) {
            @Override
            public void dataCallback(Object object) {
                handleRemove((GuardRemove) object);
            }

            private void handleRemove(GuardRemove guardRemove) {
                if (checkCallbackData(guardRemove, false)) {
                    // A second, confirmed round clears the stored id once its reply arrives,
                    // whatever the outcome.
                    if (confirm == 1){
                        position = -1;
                    }
                    if (guardRemove.isErrorNone()) {
                        // A successful reply with confirm 1 means the server wants confirmation:
                        // the fragment shows the dialog and no toast follows. Otherwise the list
                        // reloads and the reply's message is shown.
                        if (guardRemove.getConfirm() == 1) {
                            view.showRemoveResult(guardRemove, from);
                            return;
                        } else {
                            refresh();
                        }
                    }
                    view.showToast(guardRemove.getError_reason());
                }
            }
        });
    }

    public void changeGuardStatus(int user, int status) {
        controller.setAnonymousGuard(user, status, new RequestDataCallback(false, true, this) {
            @Override
            public void dataCallback(Object object) {
                handleProtocol((BaseProtocol) object);
            }
            private void handleProtocol(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, false)) {
                    if (baseProtocol.isErrorNone()) {
                        refresh();
                    }
                    // The message is shown whether or not the change succeeded.
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public GuardInfo getGuardInfo() {
        return guardInfo;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // Any failure, such as an index outside the list, yields null.
        try {
            return users.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void showUser(int position) {
        if (getUser(position) != null) {
            view.showGuardOptions(getUser(position));
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setGuardType(String type) {
        guardType = type;
    }

    public GuardListP getGuardList() {
        return guardList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
