/*
 * One presenter drives the three group ranking tabs. Fortune and charm pages come from
 * loadUserList, keyed by the type string, and love pages from loadLoveList. Each kind accumulates
 * into its own list, which the adapters read by index. The type field picks which list loadData
 * and loadMore work on. The last page result received is kept and passed back as the paging
 * argument for the next request, with null asking for the first page. Callbacks drop results once
 * the selected type no longer matches, so a late answer cannot land in the wrong list.
 */
package m.q.j.y.groupchat.ranking;

import com.app.controller.GroupChatService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 群排行榜 - Presenter：财富榜、魅力榜（用户列表）和爱情榜，分页加载；关注榜上的人。
 */
public class RankingPresenter extends BasePresenter2 {
    /**
     * The type strings are sent to loadUserList as the ranking kind. UserRankAdapter compares
     * against FORTUNE to choose the fortune or charm level.
     */
    public static final String FORTUNE = "fortune";
    public static final String CHARM = "charm";
    public static final String LOVE = "love";

    private RankingView view;
    private GroupChatService controller;
    /**
     * Sent with every list request, so it is set before loading.
     */
    private int groupId;
    private String type = FORTUNE;
    /**
     * Holds the last successful page result. isLastPaged on it decides whether loadMore requests
     * again, and the object is handed back to the controller as the page cursor.
     */
    private UserListP rankPage = new UserListP();
    private LoveListP lovePage = new LoveListP();
    /**
     * These lists grow page by page and are cleared only when a first page arrives, so old rows
     * stay visible until the new data replaces them.
     */
    private List<User> rankUsers = new ArrayList<>();
    private List<Love> loveList = new ArrayList<>();

    public RankingPresenter(RankingView view) {
        this.view = view;
        controller = ServiceHub.getGroupChatService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public UserListP getRankPage() {
        return rankPage;
    }

    public LoveListP getLovePage() {
        return lovePage;
    }

    public List<User> getRankUsers() {
        return rankUsers;
    }

    public List<Love> getLoveList() {
        return loveList;
    }

    /** 关注榜上的人，由本 presenter 处理 */
    public RankingPresenter getFollowPresenter() {
        return this;
    }

    /** 加载当前榜单的第一页 */
    public void loadData() {
        if (LOVE.equals(type)) {
            // A fresh page object drops the previous paging state at once. The request itself
            // sends null as its page.
            lovePage = new LoveListP();
            loadLoves(true);
        } else {
            rankPage = new UserListP();
            loadUsers(true);
        }
    }

    /** 加载当前榜单的下一页；最后一页时只结束加载 */
    public void loadMore() {
        if (LOVE.equals(type)) {
            if (lovePage.isLastPaged()) {
                view.requestDataFinish();
            } else {
                loadLoves(false);
            }
        } else {
            if (rankPage.isLastPaged()) {
                view.requestDataFinish();
            } else {
                loadUsers(false);
            }
        }
    }

    private void loadUsers(final boolean firstPage) {
        // Captures the type at request time. A charm answer arriving after a switch to fortune, or
        // to love, is then ignored.
        final String requestType = type;
        controller.loadUserList(groupId, requestType, firstPage ? null : rankPage, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                // 切换了榜单后到达的旧结果不再使用
                if (!requestType.equals(type)) {
                    return;
                }
                // Loading ends before the result is checked, so a failed response also ends the
                // view's loading state.
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        if (firstPage) {
                            rankUsers.clear();
                        }
                        // The result becomes the cursor for the next loadMore and the source of
                        // isLastPaged.
                        rankPage = result;
                        if (result.getUsers() != null) {
                            rankUsers.addAll(result.getUsers());
                        }
                        // The tab menu arrives with every user-list page, including later pages.
                        view.updateTabs(result.getTabs());
                        view.onRankDataLoaded(rankUsers.isEmpty());
                    } else {
                        // On a server error the list is left unchanged and onRankDataLoaded is not
                        // called.
                        view.showToast(result.getError_reason());
                    }
                } else {
                    // When checkCallbackData rejects the result, the view is still told whether
                    // the rows kept from earlier pages are empty.
                    view.onRankDataLoaded(rankUsers.isEmpty());
                }
            }
        });
    }

    private void loadLoves(final boolean firstPage) {
        controller.loadLoveList(groupId, firstPage ? null : lovePage, new RequestDataCallback<LoveListP>() {
            @Override
            public void dataCallback(LoveListP result) {
                // Unlike loadUsers, the staleness check here only asks whether the love tab is
                // still selected.
                if (!LOVE.equals(type)) {
                    return;
                }
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        if (firstPage) {
                            loveList.clear();
                        }
                        lovePage = result;
                        if (result.getUsers() != null) {
                            // On LoveListP, getUsers holds Love entries, not users.
                            loveList.addAll(result.getUsers());
                        }
                        view.onLoveDataLoaded(loveList.isEmpty());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                } else {
                    view.onLoveDataLoaded(loveList.isEmpty());
                }
            }
        });
    }

    /** 关注 */
    public void follow(int userId) {
        // Following one's own id is skipped. With no current user, the request is sent anyway.
        if (getCurrentUser() != null && userId == getCurrentUser().getId()) {
            return;
        }
        ServiceHub.getUserApi().followUser(userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.isErrorNone() ? "关注成功" : result.getError_reason());
                }
            }
        });
    }
}
