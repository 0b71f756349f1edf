/*
 * Loads one user's profile and that user's feed list for a detail screen, keeping the loaded user,
 * its albums and the accumulated feed entries as shared state. loadUser must run first: it stores
 * the id used by loadFeeds and, on success, sets the user that the follow, block, remark and
 * visit-report methods read. Each callback checks the response with checkCallbackData before
 * touching state, and follow changes are also posted on the default EventBus.
 */
package app.auth.userdetail;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.event.ObjectListener;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserDetailPresenter extends BasePresenter2 {

    private User user;
    private int userId;

    private UserDetailView view;
    private UserApi controller;

    private List<Album> albums;
    /**
     * Reused across feed loads; each successful response replaces it, so its feeds field tells the
     * callback whether the next result starts a fresh list.
     */
    private DynamicListP feedsRequest;
    private List<Dynamic> feeds;

    /**
     * Visit start in epoch milliseconds; stays zero until the first successful profile load, and
     * reportVisit skips the duration while it is zero.
     */
    private long lastVisitTime = 0;
    private boolean firstLoad = true;


    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        this.feedsRequest = new DynamicListP();
        this.feeds = new ArrayList<>();
        this.controller = ServiceHub.getUserApi();
    }

    @Override
    public void openUrl(String url) {
        super.handleUrl(url, giftLinkListener);
    }

    // 拦截礼物链接
    private ObjectListener giftLinkListener = new ObjectListener() {
        @Override
        public boolean matches(Object target) {
            String link = (String) target;
            if (!TextUtils.isEmpty(link) && link.startsWith("app://gifts")) {
                view.showEmptyState();
                return true;
            }
            return false;
        }

        @Override
        public void dispatch(Object target) {
        }
    };

    public void loadUser(int userId) {
        this.userId = userId;
        feedsRequest.setUserId(userId);
        // The feed request starts before the profile request, and each callback ends the loading
        // state on its own.
        loadFeeds();

        controller.processRequest(String.valueOf(userId), "user_detail", new RequestDataCallback<User>(false, true, this) {
            @Override
            public void dataCallback(User result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {

                    if (result.getError() == 0) {
                        user = result;

                        // 记录首次访问时间，用于访问统计
                        if (firstLoad) {
                            lastVisitTime = System.currentTimeMillis();
                            // Clearing the flag keeps later reloads, such as the one after a
                            // remark change, from moving the start time that reportVisit measures
                            // from.
                            firstLoad = false;
                        }

                        // A profile without albums clears the list kept from an earlier load, so
                        // getAlbumCount drops to zero rather than showing stale entries.
                        if (user.getAlbums() != null) {
                            albums = user.getAlbums();
                        } else if (albums != null) {
                            albums.clear();
                        }

                        view.showUser(user);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public Album getAlbum(int position) {
        // Out-of-range positions give null instead of throwing: with three albums, position 3 or
        // -1 returns null.
        if (albums == null || position < 0 || position >= albums.size()) {
            return null;
        }

        return albums.get(position);
    }
    public int getAlbumCount() {
        return albums == null ? 0 : albums.size();
    }

    public void loadFeeds() {
        // Nulling the feeds marks this as a first-page load, so the callback clears the
        // accumulated list before adding new entries.
        feedsRequest.setFeeds(null);
        feedsRequest.setUserId(userId);

        view.showProgress();
        controller.requestFeeds("/api/feeds/user", feedsRequest, feedsCallback);
    }

    private boolean loading = false;
    private RequestDataCallback<DynamicListP> feedsCallback = new RequestDataCallback<DynamicListP>() {

        @Override
        public void dataCallback(DynamicListP result) {
            loading = false;
            view.requestDataFinish();

            if (checkCallbackData(result, true)) {

                if (result.isSuccess()) {
                    // A request that carried no feeds, as after loadFeeds, restarts the list;
                    // otherwise the new entries are appended to those already shown.
                    if (feedsRequest != null && feedsRequest.getFeeds() == null) {
                        // 如果前一页的user_feeds字段为空，则清空数据，不应该发生在非第一页中
                        feeds.clear();
                    }
                    // The response becomes the next request, so a later load sent with it appends,
                    // unless this response itself had no feeds.
                    feedsRequest = result;

                    if (result.getFeeds() != null) {
                        feeds.addAll(result.getFeeds());
                    }

                    view.showDynamics(feeds, result.getTotal_entries());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    public void toggleFollow() {
        // Does nothing until a profile has loaded; the current follow flag picks which request is
        // sent.
        if (user == null) {
            return;
        }

        if (user.isFollowing()) {
            unfollow();
        } else {
            follow();
        }
    }

    // 关注用户
    public void follow() {

        // Local state changes only on error code zero, but the error_reason toast is shown
        // whatever the code.
        controller.followUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {

                    if (result.getError() == 0) {
                        user.setFollowing(true); // 修改本地状态
                        EventBus.getDefault().post(user);
                        view.showDetail(user);
                    }

                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    // 取消关注
    public void unfollow() {
        // Same flow as follow, except success is judged by isSuccess and the flag is set to false.
        controller.uploadData(user.getId(), new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {

                    if (result.isSuccess()) {
                        user.setFollowing(false);

                        EventBus.getDefault().post(user);
                        view.showDetail(user);
                    }

                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void toggleBlock() {
        if (user == null) {
            return;
        }

        if (user.isBlacking()) {
            unblock();
        } else {
            block();
        }
    }

    // 黑名单 -- 拉黑好友
    public void block() {
        // On success only the local blacking flag changes and the view is not redrawn; both
        // branches show the same error_reason toast.
        controller.submitRequest(user.getId(), new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        user.setBlacking(true);
                        view.showToast(result.getError_reason());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    // 解封 -- 取消拉黑
    public void unblock() {
        controller.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {

                    if (result.isSuccess()) {
                        user.setBlacking(false);
                        view.showToast(result.getError_reason());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public User getUser() {
        return user;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    // 修改好友备注
    public void changeRemark(final String remark) {
        // An unchanged remark sends nothing; TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(user.getRemark(), remark)) {
            return;
        }

        view.startRequestData();
        controller.updateSettings(String.valueOf(user.getId()), remark, new RequestDataCallback<BaseProtocol>(this) {

            @Override
            public void dataCallback(BaseProtocol result) {
                view.requestDataFinish();

                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        // The new remark is shown at once, then the full profile is reloaded from
                        // the server.
                        user.setRemark(remark);
                        view.showProfile(user);
                        loadUser(user.getId());
                    }

                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    // 上报简单资料访问事实
    public void reportVisit() {
        if (user == null) {
            return;
        }

        List<NameValuePair> params = new ArrayList<>();

        long now = System.currentTimeMillis();

        // The duration is sent only once a load has set the start time; integer division
        // truncates, so a start at 10000 ms and now at 75500 ms gives 65 seconds.
        if (lastVisitTime > 0) {
            long sec = (now - lastVisitTime) / 1000L;
            params.add(new NameValuePair("seconds", "" + sec));
        }
        params.add(new NameValuePair("type", "visitor"));
        params.add(new NameValuePair("user_id", "" + user.getId()));

        HTTPCaller.Instance().post(GeneralResultP.class, "/api/users/report", params, null);
    }
}
