/*
 * Feeds a user-list screen: it loads users, banners and a growing television feed, enters group
 * chats and decides whether a red packet guide is due. The television feed polls itself. Each good
 * load records the last item's id, appends the new items and arms a CountDownTimer whose finish
 * starts the next load. The static pollingEnabled flag can stop that cycle for every instance. The
 * constructor registers for "interaction" events, and onDetach cancels the timer and unregisters,
 * so the two bracket the presenter's life.
 */
package app.valnodex.widget;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.app.controller.AppApi;
import com.app.controller.DialogService;
import com.app.controller.GroupChatService;
import com.app.controller.ServiceHub;
import com.app.event.EventCallback;
import com.app.event.UserServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Televisions;
import com.app.presenter.BaseRequestPresenter;
import com.app.thread.ThreadManager;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.iview.BaseView;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.yuanfen.R;

public class InteractionPresenter extends BaseRequestPresenter implements EventCallback {
    /**
     * Static, so all instances share it; it is checked both before a request and when a timer
     * finishes.
     */
    public static boolean pollingEnabled = true;
    private UserListView view;
    private AppApi controller;
    private List<Televisions> televisions = null;
    private CountDownTimer timer;
    /**
     * Id of the last television received, passed to the next loadTelevisions request; null before
     * the first non-empty result.
     */
    private String lastTelevisionId;
    private DialogService chatController;
    private GroupChatService groupController;

    public void loadTelevisions() {
        if (!pollingEnabled) {
            return;
        }
        controller.loadTelevisions(lastTelevisionId,
                new RequestDataCallback<TelevisionsListP>(false, false, this) {
                    @Override
                    public void dataCallback(int status, TelevisionsListP t) {
                        super.dataCallback(status, t);
                        // A status of -1 retries the load after 10 seconds, because no update time
                        // from a response is available to schedule with.
                        if (status == -1) {
                            MLog.d("poller", "televisions dataCallback  status :" + status);
                            scheduleReload(10);
                        }
                    }

                    @Override
                    public void dataCallback(TelevisionsListP t) {
                        handleTelevisions(t);
                    }

                    public void handleTelevisions(TelevisionsListP list) {
                        if (checkCallbackData(list, false)) {
                            if (list.getError() == 0) {
                                if (list.getTelevisions() != null && !list.getTelevisions().isEmpty()) {
                                    // The last element's id is turned into a string and kept for
                                    // the next request. Items are only appended, never replaced,
                                    // so getTelevisions grows across polls.
                                    lastTelevisionId = list.getTelevisions().get(list.getTelevisions().size() - 1).getId() + "";
                                    televisions.addAll(list.getTelevisions());
                                    view.showTelevisions();
                                }
                                // Reschedules after any error-free response, even an empty one,
                                // using the response's update_time as seconds. An error response
                                // only shows its reason and arms no timer, so polling stops until
                                // loadTelevisions is called again.
                                scheduleReload(list.getUpdate_time());
                            } else {
                                view.showToast(list.getError_reason());
                            }
                        }
                    }
                });
    }

    public InteractionPresenter(UserListView view) {
        this.view = view;
        televisions = new ArrayList<>();
        controller = ServiceHub.getAppApi();
        chatController = ServiceHub.getDialogService();
        groupController = ServiceHub.getGroupChatService();
        UserServiceFacade.getInstance().register(this.getClass(), "interaction", false, this);
    }

    public void loadBanners() {
        controller.loadBanners(new RequestDataCallback<BannerListP>() {

            @Override
            public void dataCallback(BannerListP t) {
                handleBanners(t);
            }

            public void handleBanners(BannerListP banners) {
                if (checkCallbackData(banners, false)) {
                    if (banners.getError() == 0)
                        view.showBanners(banners.getBanners());
                    else
                        view.showToast(banners.getError_reason());
                }
            }

        });
    }

    public Televisions getTelevision(int index) {
        return televisions.get(index);
    }

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    /**
     * Cancels any pending timer first so only one reload is armed. The argument is in seconds: 30
     * gives a 30000 ms countdown ticking each second, with onTick doing nothing. On finish it
     * loads again, or drops the timer when pollingEnabled has been turned off.
     */
    public void scheduleReload(long seconds) {
        if (timer != null) {
            timer.cancel();
        }

        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (!pollingEnabled) {
                    timer.cancel();
                    timer = null;
                } else
                    loadTelevisions();
            }
        };
        timer.start();
    }

    public CountDownTimer getTimer() {
        return timer;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here ends the poll loop; otherwise a finishing timer would start another load
        // after detach.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        UserServiceFacade.getInstance().unregister(this.getClass());
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUserList() {
        // The progress shown here is closed by requestDataFinish in userListCallback, after the
        // list has reached the view.
        view.showProgress(R.string.loading, false, true);
        ServiceHub.getUserListService().loadUsers(userListCallback);
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP t) {
            handleUserList(t);
        }

        public void handleUserList(UserListP userList) {
            view.showUserList(userList);
            view.requestDataFinish();
        }
    };

    @Override
    public void onSelected(int pos) {
    }

    @Override
    public void onEvent(String s, List list) {
        // Only the "interaction" key registered in the constructor is handled. Its first list
        // element is cast to InterAction, and a request to close the newbie task guide runs
        // onGuideDismissed through ThreadManager's executor.
        if (list == null) return;
        if (TextUtils.equals(s, "interaction")) {
            InterAction interAction = (InterAction) list.get(0);
            if ((interAction).isCloseNewbieTaskGuide()) {
                ThreadManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.onGuideDismissed();
                    }
                });
            }
        }
    }

    /**
     * whether the red packet guide should be shown
     */
    public boolean shouldShowRedPacketGuide() {
        final long now = System.currentTimeMillis();
        // The last display time is stored per user, under a fixed prefix plus the current user's
        // id; the result is whatever TimeUtil.isTimeElapsed reports for now against that time.
        long lastShowTime = SPManager.getInstance().getLong("last_show_redpacket_guide_time" + getCurrentUser().getId());
        boolean shouldShow = TimeUtil.isTimeElapsed(now, lastShowTime);
        if (shouldShow) {
            return true;
        }
        return false;
    }

    /**
     * send group chat request
     */
    public void sendGroupMessage(String id, String type) {
        groupController.enterGroupChat(id, type, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat t) {
                handleGroupChat(t);
            }

            public void handleGroupChat(GroupChat groupChat) {
                // On success the router opens the returned group chat; otherwise its error reason
                // is toasted.
                if (checkCallbackData(groupChat, true)) {
                    if (groupChat.isSuccess()) {
                        getRouter().openGroupChat(groupChat);
                    } else {
                        view.showToast(groupChat.getError_reason());
                    }
                }
            }
        });
    }
}
