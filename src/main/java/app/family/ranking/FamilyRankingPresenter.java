/*
 * Loads a family's ranking pages from the family service and accumulates them in two lists that
 * the adapters and dialog read directly: users for the fortune and charm rankings, loves for the
 * love ranking. The ranking type picks which service call and which list are used, and each
 * request sends the familyId and rankingType current at call time. Each list has a paging object
 * that every successful response replaces and that is passed back on the next request; a null user
 * list inside it marks a first-page load. Results go back to the view, which redraws the lists,
 * header and empty state.
 */
package app.family.ranking;

import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class FamilyRankingPresenter extends BasePresenter2 {
    public static String TYPE_LOVE = "love";
    public static String TYPE_CHARM = "charm";
    public static String TYPE_FORTUNE = "fortune";
    /**
     * This is null until setRankingType is called; a null or unknown type takes the user-list
     * branch of every load.
     */
    private String rankingType;//fortune：富豪榜 love：爱情榜 charm：魅力榜
    private UserListP userListData;
    private LoveListP loveListData;
    private List<User> users;
    private List<Love> loves;
    private int familyId;
    private FamilyService controller;
    private FamilyRankingView view;

    public FamilyRankingPresenter(FamilyRankingView view) {
        this.view = view;
        this.userListData = new UserListP();
        this.loveListData = new LoveListP();
        this.users = new ArrayList<>();
        this.loves = new ArrayList<>();
        this.controller = ServiceHub.getFamilyService();
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public String getRankingType() {
        return rankingType;
    }

    /**
     * Nulling the paging object's users marks the next response as a first page, so its handler
     * empties the accumulated list before adding; the list itself is not cleared here.
     */
    public void loadFirstPage() {
        MLog.i("getRankingFirst ranking_type->" + rankingType);
        if (TYPE_LOVE.equals(rankingType)) {
            loveListData.setUsers(null);
            controller.loadLoves(familyId, loveListData, loveCallback);
        } else {
            userListData.setUsers(null);
            controller.loadUsers(familyId, rankingType, userListData, userCallback);
        }
    }

    /**
     * Once a response has said it is the last page, no request is sent and only requestDataFinish
     * is called on the view.
     */
    public void loadNextPage() {
        if (TYPE_LOVE.equals(rankingType)) {
            if (loveListData.isLastPaged()) {
                view.requestDataFinish();
            } else {
                controller.loadLoves(familyId, loveListData, loveCallback);
            }
        } else {
            if (userListData.isLastPaged()) {
                view.requestDataFinish();
            } else {
                controller.loadUsers(familyId, rankingType, userListData, userCallback);
            }
        }
    }

    /**
     * Both callbacks are field initializers, so they exist before the first load call can use
     * them.
     */
    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback(false, true, this) {

        @Override
        public void dataCallback(Object obj) {
            handleUserList((UserListP) obj);
        }
    };

    /**
     * requestDataFinish runs first on every response, failed or not. For example, a first page of
     * 20 users clears the list and adds 20; the next page finds the stored paging object's users
     * non-null, keeps them and adds 20 more, giving 40.
     */
    private void handleUserList(UserListP rsp) {
        view.requestDataFinish();
        if (checkResponse(rsp, true)) {
            if (rsp.getError() == 0) {
                if (null == userListData.getUsers()) {
                    users.clear();
                }
                // The response becomes the paging state that the next loadNextPage call sends.
                userListData = rsp;
                if (null != userListData.getUsers()) {
                    users.addAll(userListData.getUsers());
                }
                // Tabs come only from user-list responses; love responses never update them.
                view.showTabs(rsp.getTabs());
                view.showUserEmpty(users.isEmpty());
            } else {
                // A nonzero error shows the reason and leaves the list and paging state as they
                // were.
                view.showToast(rsp.getError_reason());
            }
        } else {
            // A response that fails checkResponse is reported as empty, even if earlier pages are
            // still in the list.
            view.showUserEmpty(true);
        }
    }

    private RequestDataCallback<LoveListP> loveCallback = new RequestDataCallback(false, true, this) {

        @Override
        public void dataCallback(Object obj) {
            handleLoveList((LoveListP) obj);
        }
    };

    /**
     * This follows the same first-page and append rule as handleUserList, applied to loves and
     * loveListData.
     */
    private void handleLoveList(LoveListP rsp) {
        view.requestDataFinish();
        if (checkResponse(rsp, true)) {
            if (rsp.getError() == 0) {
                if (null == loveListData.getUsers()) {
                    loves.clear();
                }
                loveListData = rsp;
                if (null != loveListData.getUsers()) {
                    loves.addAll(loveListData.getUsers());
                }
                view.showLoveEmpty(loves.isEmpty());
            } else {
                view.showToast(rsp.getError_reason());
            }
        } else {
            view.showLoveEmpty(true);
        }
    }

    /**
     * This returns the live list that the adapter, the dialog header and resetTabs read and clear
     * in place.
     */
    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserListData() {
        return userListData;
    }

    public List<Love> getLoves() {
        return loves;
    }

    public LoveListP getLoveListData() {
        return loveListData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }
}
