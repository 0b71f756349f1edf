/*
 * Holds the paged list of family applicants and the current selection, loads pages through the
 * family service, and submits agree or ignore decisions for the selected users. refresh clears the
 * held Family's members so the shared callback starts a new list, while loadMore appends further
 * pages until the last page is reached. Selection lives in two places, the select flag on each
 * User and the selectedUsers list. updateSelection must be called whenever a flag changes to keep
 * the two matching. Results reach the view through showEmptyState, resetSelectAll, toasts and
 * requestDataFinish.
 */
package family.apply;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.family.R;

public class FamilyApplyPresenter extends BasePresenter2 {
    private FamilyApplyView view;
    /**
     * Last Family returned by the service; it is passed to each list request, and its last-page
     * flag decides whether loadMore sends one.
     */
    private Family family;
    private List<User> members;
    private FamilyService controller;
    private String type;
    private String familyId;
    private boolean selectAll = false;
    private List<User> selectedUsers = new ArrayList<>();

    public FamilyApplyPresenter(FamilyApplyView view) {
        this.controller = ServiceHub.getFamilyService();
        this.view = view;
        this.family = new Family();
        this.members = new ArrayList<User>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh() {
        // A null member list marks the next response as a first page, which makes the callback
        // clear members and the selection.
        family.setMembers(null);
        controller.getFamilyApplyList(familyId, type, family, requestCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but the loading indicator is still stopped, after a
        // 200 ms delay.
        if (family.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            controller.getFamilyApplyList(familyId, type, family, requestCallback);
        }
    }

    public void finishLoadingDelayed() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                view.requestDataFinish();
            }
        };
        handler.postDelayed(r, 200);
    }

    public List<User> getMembers() {
        return members;
    }

    public User getMember(int position) {
        return members.get(position);
    }

    public void setParams(String type, String familyId) {
        this.familyId = familyId;
        this.type = type;
    }

    public void submitStatus(String status) {
        // Builds a comma-terminated id list, so selected ids 5 and 9 give "5,9,". An empty string
        // means nothing is selected.
        String user_ids = "";
        for (User user : selectedUsers) {
            user_ids += user.getId() + ",";
        }
        if (TextUtils.isEmpty(user_ids)) {
            getView().showToast(R.string.please_select_user);
            return;
        }
        MLog.i("kaimo", "status: " + status);
        MLog.i("kaimo", "user_ids: " + user_ids);
        controller.auditFamilyApply(familyId, user_ids, status, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onSubmitResult((Family) obj);
            }

            private void onSubmitResult(Family family) {
                // On success the selection is cleared, and each listed user whose id appears in
                // the response is replaced by the response's copy; users not returned stay as they
                // were. The error reason is shown as a toast whether or not the call succeeded.
                if (checkCallbackData(family, true)) {
                    if (family.isSuccess()) {
                        view.resetSelectAll();
                        if (family.getMembers() != null) {
                            // replace the listed users with their updated state
                            for (int i = 0; i <= members.size() - 1; i++) {
                                User user = members.get(i);
                                for (User user2 : family.getMembers()) {
                                    if (user.getId() == user2.getId()) {
                                        members.set(i, user2);
                                        break;
                                    }
                                }
                            }
                            view.showEmptyState(members.isEmpty());
                        }
                    }
                    view.showToast(family.getError_reason());
                }
            }
        });
    }

    public void toggleSelectAll(){
        // Each call flips the flag, so the first call selects every pending user and the next
        // deselects them. Users already in the target state are skipped, so this loop adds no
        // duplicate entries to selectedUsers.
        selectAll = !selectAll;
        for (User user : members) {
            // only users with auth status 0 can be selected
            if (user.getAuth_status() != 0) continue;
            if (selectAll) {
                if (!user.isSelect()) {
                    user.setSelect(true);
                    updateSelection(user, true);
                }
            } else {
                if (user.isSelect()) {
                    user.setSelect(false);
                    updateSelection(user, false);
                }
            }
        }
        // Redraws the list through the view so the new check icons show.
        view.showEmptyState(members.isEmpty());
    }

    public void updateSelection(User user, boolean isSelect) {
        if (isSelect) {
            selectedUsers.add(user);
        } else {
            try {
                // Removes the first entry equal to the user; a user not in the list leaves it
                // unchanged.
                selectedUsers.remove(user);
            } catch (Exception e) {
            }
        }
    }

    public Family getFamily() {
        return family;
    }

    public void clearSelection() {
        selectedUsers.clear();
        // Clears only the list and the flag; each User's select flag is left as it is.
        selectAll = false;
    }

    /**
     * Clears the select-all state once no pending user is selected, for example after the last
     * checked row is unchecked.
     */
    public void checkNoPending() {
        for (User user: members) {
            if (user.getAuth_status() == 0 && user.isSelect()) return;
        }
        view.resetSelectAll();
    }

    private RequestDataCallback requestCallback = new RequestDataCallback() {
        @Override
        public void dataCallback(Object obj) {
            onFamilyLoaded((Family) obj);
        }

        private void onFamilyLoaded(Family family) {
            // The refresh or load-more indicator is stopped before the response is checked, so it
            // ends on errors too.
            view.requestDataFinish();
            if (FamilyApplyPresenter.this.checkCallbackData(family, true)) {
                if (family.getError() == 0) {
                    // members are null after a refresh, so start a new list
                    if (FamilyApplyPresenter.this.family.getMembers() == null) {
                        members.clear();
                        view.resetSelectAll();
                    }
                    // ignore a page that has already been loaded
                    if (FamilyApplyPresenter.this.family.getMembers() != null && family.getCurrent_page() == FamilyApplyPresenter.this.family
                            .getCurrent_page()) {
                        return;
                    }
                    // Replacing the held Family updates the page and last-page state used by the
                    // next loadMore and by showEmptyState.
                    FamilyApplyPresenter.this.family = family;
                    if (family.getMembers() != null) {
                        // The new page's users are appended after those already listed.
                        members.addAll(family.getMembers());
                    }
                    view.showEmptyState(members.isEmpty());
                } else {
                    view.showToast(family.getError_reason());
                }
            }
        }
    };

}
