/*
 * Drives the dynamic-list screen by fetching the list, banners and top menus and handing the
 * results to DynamicListView. It also mediates between the speed-dating match flow and the
 * throw-ball activity, which report conflicts as error codes. The view turns those conflicts into
 * prompts through onSpeedDatingError, and closeAndRecheck and exitAndRematch then close the
 * blocking activity and retry. pendingMatchType remembers the match type involved. Integer events
 * are posted on the EventBus default instance along the way, and the presenter registers for
 * "interaction" events when built and unregisters in onDestroy.
 */
package app.dynamic;

import android.text.TextUtils;

import com.app.event.EventSubscriber;
import com.app.event.UserServiceFacade;
import com.app.controller.AppApi;
import com.app.controller.DialogService;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;

import java.util.List;

import app.dynamiclist.R;

import org.greenrobot.eventbus.EventBus;

public class DynamicListPresenter extends BasePresenter2 implements EventSubscriber {
    private DynamicListView view;
    private AppApi requestController;
    private DialogService speedDatingController;
    private List<TabMenu> menus;
    /**
     * Shared by requestThrowBallInfo and, through it, by closeAndRecheck, so both paths end in the
     * same success, conflict and error handling.
     */
    private RequestDataCallback throwBallCallback = new RequestDataCallback<ThrowBallDialogInfo>(this) {
        @Override
        public void dataCallback(ThrowBallDialogInfo thrown) {
            handleThrowBallResult(thrown);
        }

        void handleThrowBallResult(ThrowBallDialogInfo c) {
            if (checkResponse(c, false)) {
                //业务级别 绣球活动
                if (c.isErrorNone()) {
                    EventBus.getDefault().post(20);
                    EventBus.getDefault().post(6);
                    // On success it posts 20 and then 6 before the dialog opens; on the final else
                    // branch it posts only 6 and shows the reason as a toast.
                    getNavigator().showThrowBallDialog(c);
                } else if (c.getError_code() == -302) {
                    // 视频速配中
                    view.onSpeedDatingError("close_video_speed", c.getError_reason());

                } else if (c.getError_code() == -303) {
                    // 语音速配中
                    view.onSpeedDatingError("close_voice_speed", c.getError_reason());
                } else {
                    EventBus.getDefault().post(6);
                    view.showToast(c.getError_reason());
                }
            }
        }
    };
    /**
     * Set by joinSpeedDating on the -301 conflict and on a successful join; the view may also read
     * or overwrite it through the accessors below.
     */
    private String pendingMatchType;
    /**
     * Null until a successful checkThrowBallInfo stores the server's describe text.
     */
    private String throwBallDescribe;

    /**
     * Registration is keyed by this class and runs on construction, so onDestroy must run to
     * remove it; a second instance registers under the same key.
     */
    public DynamicListPresenter(DynamicListView view) {
        this.view = view;
        this.requestController = ServiceHub.getAppApi();
        this.speedDatingController = ServiceHub.getDialogService();
        //订阅事件
        UserServiceFacade.getEventManager().register(getClass(), "interaction", false, this);
    }

    public void loadDynamicList() {
        // The view's requestDataFinish is called in the callback only when a non-null list
        // arrives.
        view.showProgress(R.string.loading, true, false);
        ServiceHub.getUserListService().loadDynamicList(new RequestDataCallback<DynamicListP>(false, true, this) {
            @Override
            public void dataCallback(DynamicListP dynamicListP) {
                handleDynamicList(dynamicListP);
            }

            void handleDynamicList(DynamicListP p) {
                super.dataCallback(p);
                if (p != null) {
                    view.requestDataFinish();
                    view.showDynamicList(p);
                }
            }
        });
    }

    public void loadBanners() {
        requestController.loadBanners(new RequestDataCallback<BannerListP>() {

            @Override
            public void dataCallback(BannerListP b) {
                handleBanners(b);
            }

            void handleBanners(BannerListP b) {
                if (checkResponse(b, false)) {
                    // Only error 0 shows banners; any other code shows the server's reason as a
                    // toast.
                    if (b.getError() == 0) {
                        view.showBanners(b.getBanners());
                    } else {
                        view.showToast(b.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadTopMenus() {
        requestController.loadAppMenus("home_top_nav", new RequestDataCallback<AppMenusP>() {
            @Override
            public void dataCallback(AppMenusP p) {
                handleAppMenus(p);
            }

            void handleAppMenus(AppMenusP p) {
                if (checkResponse(p, true)) {
                    // The menu list is replaced only on a successful, non-null response, so a
                    // failure keeps the previous list or null; DynamicTopMenuAdapter takes its
                    // item count and items from this field.
                    if (p.isSuccess() && p.getApp_menus() != null) {
                        menus = p.getApp_menus();
                        view.showTopMenus(p.getApp_menus());
                    }
                }
            }
        });
    }

    /**
     * Closes the match of the given type; on error 0 the view's onMatchingStarted receives that
     * same matchType.
     */
    public void closeSpeedDating(String matchType) {
        speedDatingController.speedDatingAction(matchType, "close", new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating speedDating) {
                handleCloseSpeedDating(speedDating);
            }

            void handleCloseSpeedDating(SpeedDating speedDating) {
                // Called before the response check so the view ends its loading state on every
                // reply, including failures.
                view.requestDataFinish();
                if (checkResponse(speedDating, false)) {
                    if (speedDating.getError() == 0) {
                        view.onMatchingStarted(matchType);
                    } else {
                        view.showToast(speedDating.getError_reason());
                    }
                }
            }
        });
    }

    public void requestThrowBallInfo() {
        ServiceHub.getDialogService().throwBall("", throwBallCallback);
    }


    public void checkThrowBallInfo() {
        // The "check" action only inspects state: on success it stores the describe text and posts
        // 20 when a dialog id is present, while errors are only logged and never shown to the
        // user.
        ServiceHub.getDialogService().throwBall("check", new RequestDataCallback<ThrowBallDialogInfo>(this) {
            @Override
            public void dataCallback(ThrowBallDialogInfo thrown) {
                handleThrowBallCheck(thrown);
            }

            void handleThrowBallCheck(ThrowBallDialogInfo c) {
                if (checkResponse(c, false)) {
                    if (c.isErrorNone()) {
                        throwBallDescribe = c.getDescribe();
                        //有等待中的绣球
                        if (!TextUtils.isEmpty(c.getDialog_id())) {
                            EventBus.getDefault().post(20);
                        }
                    } else {
                        MLog.e("shizhe", c.getError_reason());
                    }
                }
            }
        });
    }

    public String getThrowBallDescribe() {
        return throwBallDescribe;
    }


    /**
     * Sequence is: close the given match, and on error 0 request throw-ball info, whose reply goes
     * through throwBallCallback.
     */
    public void closeAndRecheck(String matchType) {
        ServiceHub.getDialogService().speedDatingAction(matchType, "close", new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating speedDating) {
                handleCloseAndRecheck(speedDating);
            }

            void handleCloseAndRecheck(SpeedDating speedDating) {
                view.requestDataFinish();
                if (checkResponse(speedDating, true)) {
                    if (speedDating.getError() == 0) {
                        requestThrowBallInfo();
                    } else {
                        view.showToast(speedDating.getError_reason());
                    }
                }
            }
        });
    }


    /**
     * Branches in order: a null reply posts 6 and leaves reporting to checkResponse; -301 records
     * matchType and prompts with "close_throw_ball"; a general error shows a toast; otherwise a
     * tip popup wins, and only without one is the reply stored under "speed_dating_obj" before the
     * match screen opens.
     */
    public void joinSpeedDating(String matchType) {
        speedDatingController.matchSpeedDating(matchType, new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating speedDating) {
                handleJoinSpeedDating(speedDating);
            }

            void handleJoinSpeedDating(SpeedDating mSpeedDating) {
                if (mSpeedDating == null) {
                    EventBus.getDefault().post(6);
                    checkResponse(mSpeedDating, true);
                } else if (mSpeedDating.getError_code() == -301) {
                    //绣球活动还未关闭
                    pendingMatchType = matchType;
                    view.onSpeedDatingError("close_throw_ball", mSpeedDating.getError_reason());
                } else if (mSpeedDating.isGeneralError()) {
                    view.showToast(mSpeedDating.getError_reason());
                } else {
                    if (mSpeedDating != null && mSpeedDating.getTip_popup() != null) {
                        //显示提示弹窗
                        getNavigator().showTipPopup(mSpeedDating.getTip_popup());
                    } else {
                        //成功加入匹配
                        pendingMatchType = matchType;
                        getStorage().putData("speed_dating_obj", mSpeedDating);
                        getNavigator().openSpeedDating(matchType);
                    }
                }
            }
        });
    }

    public void exitAndRematch(String matchType) {
        // Closes the throw-ball status and, on success, posts 21 and retries joinSpeedDating with
        // the same matchType, so the retry can land in any of that method's branches again.
        ServiceHub.getDialogService().throwBallStatus("close", new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleExitResult(baseProtocol);
            }

            void handleExitResult(BaseProtocol p) {
                // Progress is hidden on every reply before the response is checked.
                view.hideProgress();
                if (checkResponse(p, false)) {
                    if (p.isErrorNone()) {
                        //结束绣球活动，继续匹配
                        EventBus.getDefault().post(21);
                        joinSpeedDating(matchType);
                    } else {
                        EventBus.getDefault().post(6);
                    }
                }
            }
        });
    }

    public List<TabMenu> getMenus() {
        return menus;
    }

    public TabMenu getMenu(int position) {
        // position must fall within the loaded menus; menus stays null until loadTopMenus
        // succeeds.
        return menus.get(position);
    }

    public void showTopMenu(TabMenu menu) {
        view.onMenuSelected(menu);
    }

    @Override
    public void onEvent(String action, List<Object> data) {
        // An "interaction" event must carry an InterAction as its first element; only a
        // close-throw-ball interaction leads to posting 21.
        if (data == null) return;
        if (TextUtils.equals(action, "interaction")) {
            InterAction e = (InterAction) data.get(0);
            if (e.isCloseThrowBall()) {
                EventBus.getDefault().post(21);
            }
        }
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by class, matching the key used in the constructor.
        UserServiceFacade.getEventManager().unregister(getClass());
    }

    public String getPendingMatchType() {
        return pendingMatchType;
    }

    public void setPendingMatchType(String matchType) {
        this.pendingMatchType = matchType;
    }
}
