/*
 * Drives the user detail screen. It loads one user's profile and paged feed, runs follow, block,
 * like, greeting, remark and call actions through the user API, and hands each outcome to
 * UserDetailView. The actions read the user field, which only a successful loadUserDetail fills,
 * and several return early while it is null. Feed pages accumulate in the dynamics list, which
 * DynamicGridAdapter reads through getDynamic and getDynamics. A visit timer starts on the first
 * successful profile load, and reportVisit sends the elapsed seconds.
 */
package app.userdetail2;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.event.ObjectListener;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户详情
 */
public class UserDetailPresenter extends BasePresenter2 {
    private UserDetailView view;
    private UserApi userController;
    /**
     * Set only by a successful detail response; it is null until then.
     */
    private User user;
    private int userId;
    private AbilitiesP abilities; // 对话的限制
    /**
     * Holds the paging state for feed requests. loadFeeds and loadMoreFeeds send it as the
     * request, and feedCallback replaces it with each successful response.
     */
    private DynamicListP feedList;
    /**
     * Posts accumulated across pages. getDynamics hands out this same instance, so it is cleared
     * and appended in place, never replaced.
     */
    private List<Dynamic> dynamics;
    private long visitStartMillis = 0; // 访问开始时间
    /**
     * Stops later reloads, such as the one updateRemark triggers, from resetting the visit start.
     */
    private boolean firstVisit = true;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        feedList = new DynamicListP();
        dynamics = new ArrayList<>();
        userController = ServiceHub.getUserApi();
    }

    @Override
    public void openUrl(String url) {
        super.dispatchUrl(url, giftLinkListener);
    }

    ObjectListener giftLinkListener = new ObjectListener() {

        @Override
        public boolean matches(Object arg0) {
            String to = (String) arg0;
            if (!TextUtils.isEmpty(to) && to.startsWith("app://gifts")) {
                view.showGiftPage();
                return true;
            }
            return false;
        }

        @Override
        public void dispatch(Object arg0) {
        }
    };

    /**
     * 获取用户详情
     */
    public void loadUserDetail(int userId) {
        this.userId = userId;
        feedList.setUserId(userId);
        // The feed is requested before the profile, and the two requests do not wait for each
        // other.
        loadFeeds();
        userController.getUserDetail(String.valueOf(userId),
                "user_detail", new RequestDataCallback<User>(false, true, this) {
                    @Override
                    public void dataCallback(User result) {
                        view.requestDataFinish();
                        if (checkCallbackData(result, true)) {
                            if (result.getError() == 0) {
                                user = result;
                                if (firstVisit) {
                                    // Only the first successful load starts the visit timer.
                                    visitStartMillis = System.currentTimeMillis();
                                    firstVisit = false;
                                }
                                view.showUserInfo(user);
                            } else {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }

    private RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback<DynamicListP>() {
        @Override
        public void dataCallback(DynamicListP result) {
            // Cleared on every response, success or not, so loadMoreFeeds can send again.
            loadingMore = false;
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.isSuccess()) {
                    // loadFeeds nulls the feeds on the request object, so a null here marks a
                    // fresh first page and the old posts are dropped. After a response with feeds,
                    // later pages append instead: a first page of 20 followed by a second of 20
                    // leaves 40 posts.
                    if (feedList != null && feedList.getFeeds() == null) {
                        dynamics.clear();
                    }
                    feedList = result;
                    if (result.getFeeds() != null) {
                        dynamics.addAll(result.getFeeds());
                    }
                    view.showFeeds(dynamics, result.getTotal_entries());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    public void loadFeeds() {
        // Nulling the feeds marks this request as a reset, so feedCallback clears the accumulated
        // list.
        feedList.setFeeds(null);
        feedList.setUserId(userId);
        view.showProgress();
        userController.getUserFeeds("/api/feeds/user", feedList, feedCallback);
    }

    private boolean loadingMore = false;

    public void loadMoreFeeds() {
        // On the last page no request is sent, but requestDataFinish still ends the view's loading
        // state.
        if (feedList.isLastPaged()) {
            view.requestDataFinish();
            return;
        }

        // Drops repeat calls while a page request is still outstanding.
        if (loadingMore) {
            return;
        }

        loadingMore = true;
        feedList.setUserId(userId);
        userController.getUserFeeds("/api/feeds/user", feedList, feedCallback);
    }

    /**
     * 关注或取消关注
     */
    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // The current flag picks the request; the flag only flips when the server reports success.
        if (user.isFollowing()) {
            unfollow();
        } else {
            follow();
        }
    }

    /**
     * 取消关注
     */
    public void unfollow() {
        // Reads user without a guard, so the profile must be loaded before this is called
        // directly.
        userController.unfollowUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        user.setFollowing(false);// 取消关注
                        // Posts the changed user on the default EventBus for any subscriber to
                        // User, then refreshes the follow button.
                        EventBus.getDefault().post(user);
                        view.showFollowState(user);
                    }
                    // The server's message is shown whether the call succeeded or not.
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 关注
     */
    public void follow() {
        userController.followUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        user.setFollowing(true);// 关注
                        EventBus.getDefault().post(user);
                        view.showFollowState(user);
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });

    }

    /**
     * 屏蔽或取消屏蔽
     */
    public void toggleBlock() {
        if (user == null) {
            return;
        }
        if (user.isBlacking()) {
            unblockUser();
        } else {
            blockUser();
        }
    }

    /**
     * 屏蔽
     */
    public void blockUser() {
        userController.blockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        // Only the local flag changes; the view receives just the server's
                        // message.
                        user.setBlacking(true);
                        view.showToast(result.getError_reason());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 取消屏蔽
     */
    public void unblockUser() {
        userController.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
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

    /**
     * 喜欢TA的声音
     */
    public void likeAudio() {
        userController.likeUser(String.valueOf(user.getId()), "audio",
                new RequestDataCallback<Like>() {
                    @Override
                    public void dataCallback(Like result) {
                        if (checkCallbackData(result, true)) {
                            if (result.isSuccess()) {
                                // On success only the new count is shown; the server's message
                                // appears only on failure.
                                view.showAudioLikeCount(result.getAudio_like_num());
                            } else {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * 打招呼
     */
    public void sendRing() {
        if (user == null) {
            return;
        }
        userController.sendRing("profile", user.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        // On success onRingSent runs first, then the message toast.
                        view.onRingSent();
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public User getUser() {
        return user;
    }

    /**
     * 审核版 (Au) 不显示家族
     */
    public boolean isFamilyHidden() {
        return getRouter().isAuVersion();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 拨打电话
     */
    public void dial(String channelId) {
        if (user == null) {
            return;
        }
        MLog.i("zhangsan","拨打类型:video");
        // When reached through handleButton, channelId is the button's type.
        ServiceHub.getChatService().startCall(user, channelId);
    }

    /**
     * 查询对话限制
     */
    public void loadAbilities() {
        if (user == null) {
            return;
        }
        userController.getAbilities(user.getId(), "dialog", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        // Kept for findDialogButton. A failed query leaves any earlier result in
                        // place.
                        abilities = result;
                        view.showAbilities(abilities);
                    }
                }
            }
        });
    }

    /**
     * 根据类型值，在查询结果中找出dialogButton对象
     */
    public DialogButton findDialogButton(String type) {
        if (abilities == null) {
            return null;
        }
        List<DialogButton> dialogButtons = abilities.getDialog();
        if (dialogButtons != null) {
            // Returns the first button that matches the type and carries a tip popup. A matching
            // button without a popup is skipped, so null comes back both before abilities load and
            // when the call is not locked.
            for (DialogButton dialogButton : dialogButtons) {
                if (dialogButton.getTip_popup() != null
                        && TextUtils.equals(type, dialogButton.getType())) {
                    return dialogButton;
                }
            }
        }
        return null;
    }

    /**
     * A call button the server locked with a tip popup (recharge, real-person ...): the popup is
     * shown. Without a popup, startCall places the call of the button's type.
     */
    public void handleButton(DialogButton button, boolean startCall) {
        if (button == null) {
            return;
        }
        // The popup takes precedence over startCall: a button with a popup never dials, even when
        // startCall is true.
        if (button.getTip_popup() != null) {
            getRouter().showTipPopup(button.getTip_popup());
        } else if (startCall) {
            dial(button.getType());
        }
    }

    /**
     * 修改备注
     */
    public void updateRemark(final String remark) {
        // TextUtils.equals treats two nulls as equal, so an unchanged remark, null included, sends
        // nothing. The profile must already be loaded.
        if (TextUtils.equals(user.getRemark(), remark)) {
            return;
        }
        view.startRequestData();
        userController.updateSettings(String.valueOf(user.getId()), remark,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        view.requestDataFinish();
                        if (checkCallbackData(result, true)) {
                            if (result.isSuccess()) {
                                // The local copy is updated at once for showUserUpdated, then the
                                // full profile is fetched again. The visit timer stays as it is
                                // because firstVisit is already false.
                                user.setRemark(remark);
                                view.showUserUpdated(user);
                                loadUserDetail(user.getId());
                            }
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    /**
     * 检查打招呼
     */
    public void checkGreet() {
        if (user == null) {
            return;
        }
        view.showProgress();
        userController.checkGreeting(String.valueOf(user.getId()),
                new RequestDataCallback<GreetCheck>(this) {
                    @Override
                    public void dataCallback(GreetCheck result) {
                        view.hideProgress();
                        if (checkCallbackData(result, true)) {
                            if (result.isSuccess()) {
                                view.showGreet(result.getDefault_greet());
                            }
                        }
                    }
                });
    }

    public Dynamic getDynamic(int position) {
        // An out-of-range position, negative included, returns null instead of throwing.
        if (position < dynamics.size() && position >= 0) {
            return dynamics.get(position);
        } else {
            return null;
        }
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public void reportVisit() {
        if (user == null) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        long visitEndTime = System.currentTimeMillis();
        if (visitStartMillis > 0) {
            // Seconds come from integer division: a start of 10,000 ms and an end of 75,500 ms
            // report 65.
            long time = (visitEndTime - visitStartMillis) / 1000;
            params.add(new NameValuePair("seconds", "" + time));
        }
        params.add(new NameValuePair("type", "visitor"));
        params.add(new NameValuePair("user_id", "" + user.getId()));
        // No callback is passed, so the response is not examined here.
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/users/report", params, null);
    }
}
