/*
 * Drives a family detail screen: it holds the current family id, fetches or changes that family
 * through the family service, and reports each outcome to the view's callbacks. setFamilyId must
 * come before loadFamily, because loadFamily does nothing while the id is empty; the other
 * requests pass the id as it stands. A successful load replaces the cached family and copies its
 * members into a list that the view reads by position. The constructor registers for "family"
 * group changes, and onDestroy unregisters by the same class key.
 */
package app.family.detail;

import android.text.TextUtils;

import com.app.event.UserServiceFacade;
import com.app.observer.DataObserver;
import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.family.R;

public class FamilyDetailPresenter extends BasePresenter2 implements DataObserver {

    private FamilyDetailView view;
    private FamilyService familyController;
    private String familyId;
    private Family family;
    /**
     * The same list instance is kept for the presenter's lifetime, and loads clear and refill it,
     * so a reference returned by getMembers sees each reload.
     */
    private List<User> members;

    public FamilyDetailPresenter(FamilyDetailView view) {
        this.view = view;
        members = new ArrayList<>();
        familyController = ServiceHub.getFamilyService();
        // Listen for member group changes of families
        UserServiceFacade.getInstance().register(getClass(), "family", true, this);
    }

    /**
     * isLoad only decides whether a loading indicator is shown; once an id is set, the request is
     * sent either way.
     */
    public void loadFamily(boolean isLoad) {
        if (TextUtils.isEmpty(familyId))
            return;
        if (isLoad)
            view.showProgress(R.string.loading, false, true);

        familyController.getFamily(familyId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleFamily((Family) obj);
            }

            public void handleFamily(Family family) {
                view.requestDataFinish();
                if (checkCallbackData(family, true)) {
                    if (family.isSuccess()) {
                        FamilyDetailPresenter.this.family = family;
                        // The list is cleared even when the new family has no members, so a reply
                        // with null members leaves the list empty rather than stale.
                        members.clear();
                        if (FamilyDetailPresenter.this.family.getMembers() != null) {
                            members.addAll(FamilyDetailPresenter.this.family.getMembers());
                        }
                        FamilyDetailPresenter.this.view.onFamilyLoaded(family);
                    } else
                        FamilyDetailPresenter.this.view.onFamilyLoadFailed(family);
                }
            }
        });
    }

    public void uploadAvatar(final String avatarPath) {
        view.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // uploadFile returns its result directly, so it runs on a worker thread. An empty
                // result is reported to the view and nothing is saved.
                String imgurl = ServiceHub.getAppApi().uploadFile(avatarPath,"family");
                if (TextUtils.isEmpty(imgurl)) {
                    MLog.i("corin", "阿里云上传失败");
                    onAvatarUploadFailed();
                    return;
                }
                // This runs on the worker thread and sends only the new icon URL, with name and
                // intro passed as null.
                saveFamilyInfo(imgurl, null, null);
            }
        }).start();
    }

    /**
     * Sends the given fields plus an empty string as the fifth argument. The reply only shows its
     * error_reason as a toast, and neither the cached family nor the members list is replaced.
     */
    public void saveFamilyInfo(String icon, String name, String intro) {
        familyController.updateFamilyInfo(familyId, icon, name, intro, "", new RequestDataCallback(false, true, this) {
            @Override
            public void dataCallback(Object obj) {
                handleFamily((Family) obj);
            }

            public void handleFamily(Family family) {
                view.requestDataFinish();
                if (checkCallbackData(family, false)) {
                    family.isSuccess();
                    view.showToast(family.getError_reason());
                }
            }
        });
    }

    /**
     * Unlike loadFamily, a successful reply replaces the cached family but leaves the members list
     * untouched, and it fires both onFamilyLoaded and onFamilyUpdated.
     */
    public void updateFamily() {
        familyController.updateFamily(familyId, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleFamily((Family) obj);
            }

            public void handleFamily(Family family) {
                if (checkCallbackData(family, true)) {
                    // The reason text is shown before the success check, so it appears on failure
                    // as well as on success.
                    view.showToast(family.getError_reason());
                    if (family.isSuccess()) {
                        FamilyDetailPresenter.this.family = family;
                        FamilyDetailPresenter.this.view.onFamilyLoaded(family);
                        FamilyDetailPresenter.this.view.onFamilyUpdated(family);
                    }
                }
            }
        });
    }

    /**
     * On success, onFamilyExited is called with no toast; only a failure shows the error reason.
     */
    public void exitFamily() {
        familyController.exitFamily(familyId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleProtocol((BaseProtocol) obj);
            }

            public void handleProtocol(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    if (baseProtocol.isSuccess()) {
                        FamilyDetailPresenter.this.view.onFamilyExited();
                    } else
                        FamilyDetailPresenter.this.view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void applyToJoin() {
        familyController.requestJoin(familyId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleProtocol((BaseProtocol) obj);
            }

            public void handleProtocol(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    // The reason is shown whatever the outcome, and onApplySent follows only on
                    // success.
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.isSuccess()) {
                        FamilyDetailPresenter.this.view.onApplySent();
                    }
                }
            }
        });
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }

    /**
     * Hands the reload to the view instead of calling loadFamily directly.
     */
    public void requestReload() {
        view.reloadFamily();
    }

    public List<User> getMembers() {
        return members;
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside the loaded members; for example,
     * position 3 fails when only 3 members are loaded.
     */
    public User getMember(int position) {
        return members.get(position);
    }

    @Override
    public void onDataChanged(String groupName, List groups) {
        // Only the first element of groups is read, and it must be a MemberGroup. Its family id is
        // turned into text by concatenation, so id 42 becomes "42" and matches only when familyId
        // is exactly "42".
        if (TextUtils.equals(groupName, "family")) {
            MemberGroup group = (MemberGroup) groups.get(0);
            if (TextUtils.equals(familyId, "" + group.getFamily_id()))
                view.onMemberGroupChanged(group);
        }
    }

    @Override
    public void onNotify(int type) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by class, which matches the key used when registering in the constructor.
        UserServiceFacade.getInstance().unregister(getClass());
    }
}
