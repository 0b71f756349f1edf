/*
 * Loads recommended families page by page through FamilyService, from the tab's URL when one is
 * set and otherwise from the default family list request. Rows build up in families, while
 * familyList holds the last successful response and is passed back as the paging cursor. refresh
 * and loadMore share one callback, which tells a first page from a later one by whether the
 * cursor's families were nulled. The view hears about results only through requestDataFinish,
 * showEmptyState and toasts. Join requests are sent by family id and answered with a toast.
 */
package app.family.recommend;

import android.text.TextUtils;

import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族推荐presenter
 */

public class FamilyRecommendPresenter extends BasePresenter2 {

    private FamilyRecommendView view;
    /**
     * Rows built up across pages; the adapter reads this list directly.
     */
    private List<Family> families;
    /**
     * Null until the first successful response, which is what isReady checks.
     */
    private FamilyListP familyList;
    private FamilyService controller;

    private TabMenu tabMenu;


    public FamilyRecommendPresenter(FamilyRecommendView view) {
        this.view = view;
        this.families = new ArrayList<>();
        controller = ServiceHub.getFamilyService();
    }

    public void setTabMenu(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    @Override
    public BaseView getView() {
        return view;
    }


    /**
     * Nulling the cached cursor's families marks the next reply as a first page, so the callback
     * replaces the rows instead of appending. On the very first call familyList is still null and
     * is passed as such.
     */
    public void refresh() {
        if (familyList != null)
            familyList.setFamilies(null);

        view.showProgress();
        // The URL check is repeated in loadMore, so paging stays on the same source as the first
        // page.
        if(tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())){
            controller.fetchFamilyListByUrl(tabMenu.getUrl(),familyList, familyListCallback);
        }else{
            controller.fetchFamilyList(familyList, familyListCallback);
        }
    }

    public void loadMore() {
        // Nothing to page from until a successful response has set familyList.
        if (familyList == null || familyList.isLastPaged()) {
            finishRequest();
            return;
        }else{
            if(tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())){
                controller.fetchFamilyListByUrl(tabMenu.getUrl(), familyList, familyListCallback);
            }else{
                controller.fetchFamilyList(familyList, familyListCallback);
            }

        }

    }

    public void joinFamily(Family family) {
        // A null family is ignored; the id is sent as a string.
        if (family != null)
            controller.requestJoin(String.valueOf(family.getId()), joinCallback);
    }

    private RequestDataCallback<FamilyListP> familyListCallback = new RequestDataCallback() {
        @Override
        public void dataCallback(Object obj) {
            onFamilyListLoaded((FamilyListP) obj);
        }

        public void onFamilyListLoaded(FamilyListP p) {
            super.dataCallback(p);
            // Ends the loading state before any check, so it also stops after failed responses.
            finishRequest();
            if (!checkResponse(p, false)) {
                return;
            }
            if (!p.isSuccess()) {
                view.showToast(p.getError_reason());
                return;
            }

            // Example: after a refresh the cursor's families are null, so 40 loaded rows are
            // cleared and the new 20 replace them. A loadMore reply finds them non-null and 20
            // more rows are appended, giving 40.
            if (familyList != null && familyList.getFamilies() == null)
                families.clear();
            // The reply becomes the cursor for the next loadMore and decides isLastPaged.
            familyList = p;
            if (p.getFamilies() != null) {
                families.addAll(p.getFamilies());
            }

            view.showEmptyState(families.isEmpty());
        }

    };

    private RequestDataCallback<BaseProtocol> joinCallback = new RequestDataCallback() {
        @Override
        public void dataCallback(Object obj) {
            onJoinResult((BaseProtocol) obj);
        }

        public void onJoinResult(BaseProtocol p) {
            super.dataCallback(p);
            if (!checkResponse(p, false)) {
                return;
            }
            // Once checkResponse passes, the response's error_reason text is shown as a toast; the
            // family list is not reloaded.
            view.showToast(p.getError_reason());
        }
    };

    public void finishRequest() {
        // Called with no argument, unlike showEmptyState, which passes the last-page state.
        view.requestDataFinish();
    }


    public List<Family> getFamilies() {
        return families;
    }

    public FamilyListP getFamilyList() {
        return familyList;
    }

    /** Ready once the first page has arrived. */
    public boolean isReady() {
        return familyList != null;
    }

    public Family getFamily(int contentPosition) {

        // Negative or too-large positions, e.g. -1 or families.size(), return null instead of
        // throwing.
        if (families == null || contentPosition < 0 || contentPosition >= families.size()) {
            return null;
        }
        return families.get(contentPosition);
    }
}
