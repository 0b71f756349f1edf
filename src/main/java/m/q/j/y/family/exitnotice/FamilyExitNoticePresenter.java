/*
 * Pages through the members of one family id and type. reload clears the members of the stored
 * Family, so the next reply starts a fresh list. loadMore sends the same request with the Family
 * from the last reply unless it was the last page, in which case it only ends the loading state
 * after 200 ms. Each successful reply replaces the stored Family, appends its members and reports
 * emptiness to the view; setParams must be called before either request.
 */
package m.q.j.y.family.exitnotice;

import android.os.Handler;

import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

// m.q.j.y.family.exitnotice.FamilyExitNoticePresenter
public class FamilyExitNoticePresenter extends BasePresenter2 {

    private String familyId;
    private ExitNoticeView view;
    private FamilyService familyController;
    private String type;
    /**
     * Starts as an empty Family, so getFamily and isLastPaged work before any reply.
     */
    private Family family;
    /**
     * Accumulates the members of every page since the last reload; the adapter reads from this
     * list.
     */
    private List<User> members;

    public FamilyExitNoticePresenter(ExitNoticeView exitNoticeView) {
        this.view = exitNoticeView;
        this.familyController = ServiceHub.getFamilyService();
        this.family = new Family();
        this.members = new ArrayList();
    }

    @Override
    public BaseView getBaseView() {
        return this.view;
    }

    public void reload() {
        this.family.setMembers(null);
        this.familyController.requestMembers(this.familyId, this.type, this.family, this.familyCallback);
    }

    public void loadMore() {
        if (this.family.isLastPaged()) {
            finishDelayed();
        } else {
            this.familyController.requestMembers(this.familyId, this.type, this.family, this.familyCallback);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread.
     */
    public void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FamilyExitNoticePresenter.this.view.requestDataFinish();
            }
        }, 200);
    }

    private RequestDataCallback familyCallback = new RequestDataCallback() {
        public void dataCallback(Object obj) {
            onFamilyLoaded((Family) obj);
        }

        public void onFamilyLoaded(Family family) {
            FamilyExitNoticePresenter.this.view.requestDataFinish();
            if (FamilyExitNoticePresenter.this.checkCallbackData(family, true)) {
                if (family.getError() == 0) {
                    // reload() clears the members, so the list starts over
                    if (FamilyExitNoticePresenter.this.family.getMembers() == null) {
                        FamilyExitNoticePresenter.this.members.clear();
                    }
                    // From now on loadMore checks this reply's isLastPaged and passes this object
                    // with the next request.
                    FamilyExitNoticePresenter.this.family = family;
                    if (family.getMembers() != null) {
                        FamilyExitNoticePresenter.this.members.addAll(family.getMembers());
                    }
                    FamilyExitNoticePresenter.this.view.onListEmptyChanged(FamilyExitNoticePresenter.this.members.isEmpty());
                } else {
                    // A failed reply keeps the current list and does not call onListEmptyChanged.
                    FamilyExitNoticePresenter.this.view.showToast(family.getError_reason());
                }
            }
        }
    };

    public Family getFamily() {
        return this.family;
    }

    public List<User> getMembers() {
        return this.members;
    }

    /**
     * Does no range check; callers pass positions below getMembers().size().
     */
    public User getMember(int position) {
        return (User) this.members.get(position);
    }

    public void setParams(String type, String familyId) {
        this.familyId = familyId;
        this.type = type;
    }

}
