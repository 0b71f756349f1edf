/*
 * Holds paging state for the P2P recommend grid: the last UserListP response and the users
 * accumulated across pages. Requests go through UserListService, by URL when apiUrl is set or by
 * the default call otherwise. Every response passes through one shared callback, which appends or
 * resets the users and reports emptiness to RecommendView2. loadData nulls the users of the stored
 * page object, and the callback reads that as a first-page marker. loadMore passes the same object
 * along unchanged. A per-user preference decides whether the video guide is offered.
 */
package app.recommend;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.controller.UserListService;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

public class P2pRecommendPresenter extends BasePresenter2 {
    private RecommendView2 view;
    private UserListService userController;
    private UserApi dataController;
    private UserListP userList;
    private List<User> users;
    /**
     * Every response first ends the loading state. On error 0, a stored page with null users (set
     * by loadData) clears the accumulated list. A stored page with users and the same current page
     * as the response drops the response as a repeat. Otherwise the response replaces userList and
     * its users are appended; for example, stored page 2 with response 2 is ignored, while
     * response 3 is appended. A non-zero error shows its reason as a toast.
     */
    private RequestDataCallback<UserListP> dataCallback = new RequestDataCallback<UserListP>(false,true,this) {
        @Override
        public void dataCallback(UserListP result) {
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.getError() == 0) {//没有错误
                    if (userList.getUsers() == null) {//第一页载入数据之前，清空缓存
                        users.clear();
                    }
                    if (userList.getUsers() != null && userList.getCurrent_page() == result.getCurrent_page()) {
                        return;//该页已加载，忽略重复结果
                    }
                    userList = result;
                    if (userList.getUsers() != null) {
                        users.addAll(result.getUsers());
                    }
                    view.onEmptyChanged(users.isEmpty());
                }else{
                    view.showToast(result.getError_reason());
                }
            }
        }
    };
    /**
     * An empty or null value selects loadUsers; anything else selects loadUsersByUrl.
     */
    private String apiUrl;

    public P2pRecommendPresenter(RecommendView2 view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        userController = ServiceHub.getUserListService();
        dataController = ServiceHub.getUserApi();
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * Replaces the paging state wholesale and takes the API URL from the list's expired_at field.
     * The users are copied into the presenter's own list.
     */
    public void applyUserList(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        setApiUrl(userListP.getExpired_at());
        users.clear();
        userList = userListP;
        if (userList.getUsers() != null) {
            users.addAll(userList.getUsers());
        }
        view.onEmptyChanged(users.isEmpty());
    }

    public void loadData() {
        // Clearing the users marks a fresh start. The next response is then applied even if it
        // repeats the stored page number, because the duplicate check needs non-null users.
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(apiUrl)) {
            userController.loadUsers(userList, dataCallback);
        } else {
            userController.loadUsersByUrl(apiUrl, userList, dataCallback);
        }
    }


    //tab加载更多
    public void loadMore() {
        // At the last page no request is sent, and the loading state still ends after 200 ms.
        if (userList.isLastPaged()) {//标识是否是最后一页
            finishRefreshDelayed();//延时结束刷新
            return;
        }
        if (TextUtils.isEmpty(apiUrl)) {
            userController.loadUsers(userList, dataCallback);
        }else{
            userController.loadUsersByUrl(apiUrl, userList, dataCallback);
        }
    }

    public void finishRefreshDelayed() {
        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // thread that has one.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public boolean shouldShowGuide(){
        // The key is the user id followed by a fixed suffix, and it defaults to true.
        return SPManager.getInstance().getBoolean(getCurrentUser().getId()+ "should_p2p_video_guide",true)
                && (getCurrentUser().getVideo_goddess_status()!= 1);
    }
    public void setShouldShowGuide(boolean guide){
        SPManager.getInstance().putBoolean(getCurrentUser().getId() + "should_p2p_video_guide",guide);
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int index) {
        // Returns null for any index outside the list rather than throwing.
        if (users == null || index < 0 || index >= users.size()) {
            return null;
        }
        return users.get(index);
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override
    public BaseView getMvpView() {
        return view;
    }


    public void notifyUserClick(int index) {
        view.onUserClick(index);
    }

}
