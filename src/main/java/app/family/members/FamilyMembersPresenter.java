/*
 * Holds one family's paged member list and runs the member actions (forbid, unforbid, kick out,
 * change role) through the family service, reporting back through MembersView. refreshMembers and
 * loadMore share one callback, which appends each returned page to members and keeps the latest
 * response in family. familyId must be set to a non-zero value first; until then refresh and every
 * member action return without a request. The forbid, unforbid and role callbacks look the row up
 * again by position and change that user object in place.
 */
package app.family.members;

import android.os.Handler;

import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class FamilyMembersPresenter extends BasePresenter2 {


    /**
     * Zero means no family chosen; refreshMembers and each member action check it and do nothing.
     */
    private int familyId = 0;
    /**
     * Latest page response; it starts as an empty Family so isLastPaged and getTotal_entries can
     * be called before any load.
     */
    private Family family;
    /**
     * Members accumulated across every loaded page; the adapter reads rows from here by position.
     */
    private List<User> members;
    private FamilyService controller;
    private MembersView view;
    /**
     * The family as passed in by the widget; the adapter reads the viewer's own role flags from it
     * when building the action menu.
     */
    private Family currentFamily;


    public FamilyMembersPresenter(MembersView view) {
        this.view = view;
        members = new ArrayList<>();
        family = new Family();
        controller = ServiceHub.getFamilyService();
    }

    public void refreshMembers() {
        if (familyId == 0) {
            return;
        }
        // This null is the marker loadCallback checks before appending the response.
        family.setMembers(null);
        controller.loadMembers(familyId, family, loadCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but the view is still told the load ended, after a
        // short delay.
        if (family.isLastPaged()) {
            finishDelayed();
        } else {
            controller.loadMembers(familyId, family, loadCallback);
        }
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public void setCurrentFamily(Family currentFamily) {
        this.currentFamily = currentFamily;
    }

    public Family getCurrentFamily() {
        return currentFamily;
    }

    public void finishDelayed() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread; the view hears back after 200 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public int getMemberCount() {

        return members != null ? members.size() : 0;
    }

    public User getMember(int position) {
        // Out-of-range or negative positions give null, which every action and the adapter check
        // before using the row.
        if (members != null && members.size() > position && position >= 0) {
            return members.get(position);
        }
        return null;
    }


    public Family getFamily() {
        return family;
    }

    public List<User> getMembers() {
        return members;
    }

    private RequestDataCallback<Family> loadCallback = new RequestDataCallback<Family>(this) {

        @Override
        public void dataCallback(Family family) {
            // Called first so the loading state ends even when the data check or the error branch
            // returns early.
            view.requestDataFinish();
            if (!checkCallbackData(family, true))
                return;
            if (family.getError() == 0) {
                // a cleared member list marks a refresh, so the old entries are dropped
                if (FamilyMembersPresenter.this.family.getMembers() == null) {
                    members.clear();
                }
                // Keeping the newest response lets loadMore read its isLastPaged flag and the
                // widget show its total_entries.
                FamilyMembersPresenter.this.family = family;
                if (family.getMembers() != null) {
                    members.addAll(family.getMembers());
                }
                view.onMembersUpdated(-1);
            } else {
                view.showToast(family.getError_reason());
            }
        }
    };


    public void unforbidMember(int position) {
        if (getMember(position) == null || familyId == 0) {
            return;
        }
        view.showProgress();
        // The user is looked up again inside the callback, so if rows changed in the meantime the
        // null check skips the update.
        controller.cancelForbid(familyId, getMember(position).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol baseProtocol = (BaseProtocol) object;
                view.requestDataFinish();
                if (!checkCallbackData(baseProtocol, false))
                    return;
                if (baseProtocol.isSuccess()) {
                    if (getMember(position) != null) {
                        getMember(position).setForbidden(false);
                    }
                }
                // The reply's error_reason is shown whether or not the call succeeded.
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }


    public void forbidMember(int position) {
        if (getMember(position) == null || familyId == 0) {
            return;
        }
        view.showProgress();
        controller.forbid(familyId, getMember(position).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol baseProtocol = (BaseProtocol) object;
                view.requestDataFinish();
                if (!checkCallbackData(baseProtocol, false))
                    return;
                if (baseProtocol.isSuccess()) {
                    if (getMember(position) != null) {
                        getMember(position).setForbidden(true);
                    }
                }
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    public void removeMember(int position) {
        if (getMember(position) == null || familyId == 0) {
            return;
        }
        view.showProgress();
        // The user object is captured now, so removal on reply matches that object rather than
        // whatever sits at the position by then.
        final User target = getMember(position);
        controller.kickOut(familyId, target.getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol baseProtocol = (BaseProtocol) object;
                view.requestDataFinish();
                if (!checkCallbackData(baseProtocol, false))
                    return;
                if (baseProtocol.isSuccess()) {
                    if (getMembers().remove(target)) {
                        // The shortened list is written back into family, then all rows are
                        // redrawn.
                        family.setMembers(members);
                        view.onMembersUpdated(-1);
                    }
                    view.showToast(baseProtocol.getError_reason());
                } else {
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void setMemberRole(int position, int role) {
        if (getMember(position) == null || familyId == 0) {
            return;
        }
        view.showProgress();
        controller.changeRole(familyId, getMember(position).getId(), role, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol baseProtocol = (BaseProtocol) object;
                view.requestDataFinish();
                if (!checkCallbackData(baseProtocol, false))
                    return;
                if (baseProtocol.isSuccess()) {
                    if (getMember(position) != null) {
                        // Role 0 maps to code 3 with its label, any other role to code 2; e.g.
                        // setMemberRole(4, 1) sets row 4 to code 2. Only that row is redrawn.
                        getMember(position).setRole(role == 0 ? 3 : 2);
                        getMember(position).setRole_text(role == 0 ? "成员" : "长老");
                        view.onMembersUpdated(position);
                    }
                } else {
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }


}
