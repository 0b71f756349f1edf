package app.valnodex.widget;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用户视频滑动页: pages through the user list a list page left behind (stored under a key, with
 * the chosen index and the page's API url) and loads its next pages. Pager positions loop, so a
 * position is taken modulo the number of users.
 */
public class UserTransitionPresenter extends BasePresenter2 {
    private FeedbackImageCallback view;
    private UserListP userListP = new UserListP();
    private List<User> users = new ArrayList<>();
    /** Users whose call guide played on this screen. */
    private Set<Integer> guidedUsers = new HashSet<>();
    private boolean loading = false;

    public UserTransitionPresenter(FeedbackImageCallback view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** Takes the list stored under this key (its users, paging, index and API url). */
    public void parseUserList(String key) {
        UserListP stored = getAppController().getUserList(key);
        users.clear();
        if (stored != null) {
            userListP = stored;
            if (stored.getUsers() != null) {
                users.addAll(stored.getUsers());
            }
        }
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public List<User> getUsers() {
        return users;
    }

    /** The user on this pager position (positions loop over the list). */
    public User getUser(int position) {
        if (users.isEmpty()) {
            return null;
        }
        int index = position % users.size();
        return users.get(index < 0 ? index + users.size() : index);
    }

    public boolean isLastPage() {
        return userListP.isLastPaged();
    }

    /** The next page of the same list is appended. */
    public void loadMore() {
        if (loading || TextUtils.isEmpty(userListP.getApiUrl())) {
            return;
        }
        loading = true;
        final String apiUrl = userListP.getApiUrl();
        ServiceHub.getUserListService().loadUsersByUrl(apiUrl, userListP, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP p) {
                loading = false;
                if (!checkCallbackData(p, false) || p.getError() != 0) {
                    return;
                }
                p.setApiUrl(apiUrl);
                userListP = p;
                if (p.getUsers() != null) {
                    users.addAll(p.getUsers());
                }
                view.onRefreshState(true);
            }
        });
    }

    /** 关注 the user on this position. */
    public void follow(final int position) {
        final User user = getUser(position);
        if (user == null || user.isFollowing()) {
            return;
        }
        ServiceHub.getUserApi().followUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    user.setFollowing(true);
                    view.notifyItemChanged(position);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    private String tipKey() {
        User self = getCurrentUser();
        return "user_transition_tip_" + (self == null ? "" : self.getId());
    }

    /** The swipe tip is shown once per account. */
    public boolean shouldShowTip() {
        return !SPManager.getInstance().getBoolean(tipKey(), false);
    }

    public void onTipShown() {
        SPManager.getInstance().putBoolean(tipKey(), true);
    }

    public boolean isGuideShown(User user) {
        return user != null && guidedUsers.contains(user.getId());
    }

    public void markGuideShown(User user) {
        if (user != null) {
            guidedUsers.add(user.getId());
        }
    }

    /** The video-call guide played for this user: counted in the statistics. */
    public void onGuideShown(String userId) {
        ServiceHub.getNavigator().sendEvent("user_transition_call_guide", 1, userId);
    }
}
