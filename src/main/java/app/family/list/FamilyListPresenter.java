/*
 * Drives the family list screen. It fetches the user's own family, banners, the family tab list
 * and speed-dating or throw-ball state through services taken from ServiceHub, and hands each
 * result to the FamilyListView. Each request passes an anonymous RequestDataCallback. Its handler
 * usually runs checkCallbackData first, then updates the view, opens a page through the router, or
 * toasts the server's error_reason. The loaded family is kept in a field and copied onto the
 * current user. The constructor registers for "interaction" sync data and onDestroy unregisters
 * it; endSpeedDating continues into loadThrowBallInfo, and leaveMatching continues into
 * matchSpeedDating.
 */
package app.family.list;

import android.text.TextUtils;

import com.app.controller.AppApi;
import com.app.controller.DialogService;
import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.sync.SyncDataListener;
import com.app.event.UserServiceFacade;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

// app.family.list.FamilyListPresenter
public class FamilyListPresenter extends BasePresenter2 implements SyncDataListener {

    private AppApi bannerController;
    private FamilyService familyController;
    private List<TabMenu> menus;
    /**
     * Speed-dating type that matchSpeedDating saves on a -301 reply or before opening the
     * speed-dating page; the view can read or overwrite it through the getter and setter.
     */
    private String pendingType;
    private DialogService speedDatingController;
    /**
     * First family from the last successful non-empty loadMyFamily reply. It stays null until
     * then, so getMembers and getMember return null before that.
     */
    private Family family;
    private FamilyListView view;

    /**
     * Shared callback for loadMyFamily. On success with a non-empty list, the first family is
     * stored here and on the current user, then shown. On success with a null or empty list, or on
     * failure after a toast, the user's family is cleared and showNoFamily runs. A reply rejected
     * by checkCallbackData only ends the loading state.
     */
    private RequestDataCallback<FamilyListP> familyCallback = new RequestDataCallback(this) {

        @Override
        public void dataCallback(Object obj) {
            onFamiliesLoaded((FamilyListP) obj);
        }

        public void onFamiliesLoaded(FamilyListP familyListP) {
            // Ends the loading state before the reply is checked, so it also runs for replies that
            // checkCallbackData rejects.
            FamilyListPresenter.this.view.requestDataFinish();
            if (FamilyListPresenter.this.checkCallbackData(familyListP, false)) {
                if (familyListP.isSuccess()) {
                    if (familyListP.getFamilies() != null && !familyListP.getFamilies().isEmpty()) {
                        FamilyListPresenter.this.family = (Family) familyListP.getFamilies().get(0);
                        FamilyListPresenter.this.getCurrentUser().setFamily(FamilyListPresenter.this.family);
                        FamilyListPresenter.this.view.showFamily(FamilyListPresenter.this.family);
                        return;
                    }
                } else {
                    FamilyListPresenter.this.view.showToast(familyListP.getError_reason());
                }
                // Reached both by the empty-list success case and by the failure case after its
                // toast.
                FamilyListPresenter.this.getCurrentUser().setFamily(null);
                FamilyListPresenter.this.view.showNoFamily();
            }
        }
    };

    public FamilyListPresenter(FamilyListView familyListView) {
        this.view = familyListView;
        this.bannerController = ServiceHub.getAppApi();
        this.speedDatingController = ServiceHub.getDialogService();
        this.familyController = ServiceHub.getFamilyService();
        // Subscribes to the "interaction" group so onDataChanged gets its updates; the class is
        // the key that onDestroy later unregisters.
        UserServiceFacade.getInstance().register(getClass(), "interaction", false, (SyncDataListener) this);
    }

    /**
     * Requests banners of the given type and passes that same type back to showBanners with the
     * list. Error code 0 counts as success; any other code shows the reason as a toast.
     */
    public void loadBanners(final String type) {
        this.bannerController.loadBanners(type, new RequestDataCallback(this) {

            public void dataCallback(Object obj) {
                onBannersLoaded((BannerListP) obj);
            }

            public void onBannersLoaded(BannerListP bannerListP) {
                if (FamilyListPresenter.this.checkCallbackData((BaseProtocol) bannerListP, true)) {
                    if (bannerListP.getError() == 0) {
                        FamilyListPresenter.this.view.showBanners(bannerListP.getBanners(),type);
                    } else {
                        FamilyListPresenter.this.view.showToast(bannerListP.getError_reason());
                    }
                }
            }
        });
    }

    public void loadMyFamily() {
        this.familyController.requestMyFamilies(this.familyCallback);
    }

    /**
     * Shows progress, then requests the family list with a null FamilyListP argument. Once
     * checkCallbackData accepts the reply, the whole reply goes to showTabs; unlike loadMyFamily,
     * isSuccess is not consulted here.
     */
    public void loadMoreFamilies() {
        this.view.showProgress();
        this.familyController.requestFamilyList((FamilyListP) null, (RequestDataCallback) new RequestDataCallback(this) {

            public void dataCallback(Object obj) {
                onMoreFamiliesLoaded((FamilyListP) obj);
            }

            public void onMoreFamiliesLoaded(FamilyListP familyListP) {
                FamilyListPresenter.this.view.requestDataFinish();
                if (FamilyListPresenter.this.checkCallbackData((BaseProtocol) familyListP, false)) {
                    FamilyListPresenter.this.view.showTabs(familyListP);
                }
            }
        });
    }

    /**
     * On success opens the detail page for the same id that was sent; otherwise toasts the reason.
     */
    public void leaveFamily(final String id) {
        this.familyController.requestLeaveFamily(id, new RequestDataCallback(this) {

            public void dataCallback(Object obj) {
                onLeaveFamilyResult((BaseProtocol) obj);
            }

            public void onLeaveFamilyResult(BaseProtocol baseProtocol) {
                if (FamilyListPresenter.this.checkCallbackData(baseProtocol, false)) {
                    if (baseProtocol.isSuccess()) {
                        FamilyListPresenter.this.getRouter().openFamilyDetail(id);
                    } else {
                        FamilyListPresenter.this.view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Asks whether a family may be created; a successful response only opens the create page, the
     * loaded data itself is not kept.
     */
    public void loadCurrentFamily() {
        this.familyController.createFamily(new RequestDataCallback(this) {

            public void dataCallback(Object obj) {
                onCurrentFamilyLoaded((Family) obj);
            }

            public void onCurrentFamilyLoaded(Family family) {
                // Ends the loading state whether or not the reply passes checkCallbackData.
                FamilyListPresenter.this.view.requestDataFinish();
                if (FamilyListPresenter.this.checkCallbackData((BaseProtocol) family, false)) {
                    if (family.isErrorNone()) {
                        FamilyListPresenter.this.getRouter().openCreateFamily();
                    } else {
                        FamilyListPresenter.this.view.showToast(family.getError_reason());
                    }
                }
            }
        });
    }

    public Family getFamily() {
        return this.family;
    }

    /** The search and create entries are left out of the Au version. */
    public boolean shouldHideEntries() {
        return getRouter().isAuVersion();
    }

    /**
     * Reads the current user's family, which only familyCallback sets or clears. A null current
     * user counts as not in a family.
     */
    public boolean isInFamily() {
        return getCurrentUser() != null && getCurrentUser().getFamily() != null;
    }

    public List<User> getMembers() {
        Family family2 = this.family;
        if (family2 != null) {
            return family2.getMembers();
        }
        return null;
    }

    /**
     * Returns null for a negative position, for one at or past the member count, and when no
     * family is loaded. For example, with 3 members, position 3 gives null and position 2 gives
     * the last member.
     */
    public User getMember(int position) {
        if (getMembers() != null && getMembers().size() > position && position >= 0) {
            return (User) getMembers().get(position);
        }
        return null;
    }

    @Override
    public BaseView getBaseView() {
        return this.view;
    }

    /**
     * Sends a "close" switch for the type. On error code 0 it calls view.onSearch with the same
     * type; otherwise it toasts. The callback is built with (false, true) rather than with this
     * presenter.
     */
    public void closeSpeedDating(final String type) {
        this.speedDatingController.requestSpeedDatingSwitch(type, "close", new RequestDataCallback(false, true) {

            public void dataCallback(Object obj) {
                onSpeedDatingClosed((SpeedDating) obj);
            }

            public void onSpeedDatingClosed(SpeedDating speedDating) {
                FamilyListPresenter.this.view.requestDataFinish();
                if (FamilyListPresenter.this.checkCallbackData((BaseProtocol) speedDating, false)) {
                    if (speedDating.getError() == 0) {
                        FamilyListPresenter.this.view.onSearch(type);
                    } else {
                        FamilyListPresenter.this.view.showToast(speedDating.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Requests throw-ball dialog info with an empty string argument; the reply goes to
     * throwBallCallback.
     */
    public void loadThrowBallInfo() {
        ServiceHub.getDialogService().requestThrowBallInfo("", throwBallCallback);
    }
    /**
     * Branches on the throw-ball reply. No error posts integer events 20 and then 6 on the default
     * EventBus and opens the dialog through the router. Codes -302 and -303 go to showMessage with
     * the keys close_video_speed and close_voice_speed plus the server reason. Any other error
     * posts 6 and toasts.
     */
    private RequestDataCallback throwBallCallback=new RequestDataCallback(this) {

        @Override
        public void dataCallback(Object obj) {
            onThrowBallLoaded((ThrowBallDialogInfo) obj);
        }


        public void onThrowBallLoaded(ThrowBallDialogInfo throwBallDialogInfo) {
            if (FamilyListPresenter.this.checkCallbackData((BaseProtocol) throwBallDialogInfo, false)) {
                if (throwBallDialogInfo.isErrorNone()) {
                    EventBus.getDefault().post(20);
                    EventBus.getDefault().post(6);
                    FamilyListPresenter.this.getRouter().showThrowBallDialog(throwBallDialogInfo);
                } else if (throwBallDialogInfo.getError_code() == -302) {
                    FamilyListPresenter.this.view.showMessage("close_video_speed", throwBallDialogInfo.getError_reason());
                } else if (throwBallDialogInfo.getError_code() == -303) {
                    FamilyListPresenter.this.view.showMessage("close_voice_speed", throwBallDialogInfo.getError_reason());
                } else {
                    EventBus.getDefault().post(6);
                    FamilyListPresenter.this.view.showToast(throwBallDialogInfo.getError_reason());
                }
            }
        }
    };

    /**
     * Sends the same "close" switch as closeSpeedDating, but through ServiceHub's dialog service
     * directly and with checkCallbackData's second argument set to true. On success it continues
     * into loadThrowBallInfo instead of onSearch.
     */
    public void endSpeedDating(String type) {
        ServiceHub.getDialogService().requestSpeedDatingSwitch(type, "close", new RequestDataCallback(false, true) {
            public void dataCallback(Object obj) {
                onEndSpeedDatingResult((SpeedDating) obj);
            }

            public void onEndSpeedDatingResult(SpeedDating speedDating) {
                FamilyListPresenter.this.view.requestDataFinish();
                if (FamilyListPresenter.this.checkCallbackData((BaseProtocol) speedDating, true)) {
                    if (speedDating.getError() == 0) {
                        FamilyListPresenter.this.loadThrowBallInfo();
                    } else {
                        FamilyListPresenter.this.view.showToast(speedDating.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Checks run in this order. A null reply posts event 6 and is left to checkCallbackData. Code
     * -301 stores the type as pendingType and shows the close_throw_ball message. A general error
     * toasts. A reply without a tip popup stores the type, caches the reply under speed_dating_obj
     * and opens the speed-dating page. A reply with a tip popup only shows that popup.
     */
    public void matchSpeedDating(final String type) {
        this.speedDatingController.requestSpeedDatingMatch(type, new RequestDataCallback(false, true) {

            public void dataCallback(Object obj) {
                onMatchResult((SpeedDating) obj);
            }

            public void onMatchResult(SpeedDating speedDating) {
                if (speedDating == null) {
                    EventBus.getDefault().post(6);
                    FamilyListPresenter.this.checkCallbackData((BaseProtocol) speedDating, true);
                } else if (speedDating.getError_code() == -301) {
                    FamilyListPresenter.this.pendingType = type;
                    FamilyListPresenter.this.view.showMessage("close_throw_ball", speedDating.getError_reason());
                } else if (speedDating.isGeneralError()) {
                    FamilyListPresenter.this.view.showToast(speedDating.getError_reason());
                } else if (speedDating == null || speedDating.getTip_popup() == null) {
                    FamilyListPresenter.this.pendingType = type;
                    FamilyListPresenter.this.getDataCache().put("speed_dating_obj", speedDating);
                    FamilyListPresenter.this.getRouter().openSpeedDating(type);
                } else {
                    FamilyListPresenter.this.getRouter().showTipPopup(speedDating.getTip_popup());
                }
            }
        });
    }

    /**
     * Sends a "close" throw-ball switch and hides progress when the reply arrives. On no error it
     * posts event 21 and then calls matchSpeedDating with the type it was given. On an error code
     * it posts event 6 instead; a reply rejected by checkCallbackData posts nothing.
     */
    public void leaveMatching(final String type) {
        ServiceHub.getDialogService().requestThrowBallSwitch("close", new RequestDataCallback(this) {

            public void dataCallback(Object obj) {
                onLeaveMatchingResult((BaseProtocol) obj);
            }

            public void onLeaveMatchingResult(BaseProtocol baseProtocol) {
                FamilyListPresenter.this.view.hideProgress();
                if (FamilyListPresenter.this.checkCallbackData(baseProtocol, false)) {
                    if (baseProtocol.isErrorNone()) {
                        EventBus.getDefault().post(21);
                        FamilyListPresenter.this.matchSpeedDating(type);
                        return;
                    }
                    EventBus.getDefault().post(6);
                }
            }
        });
    }

    public List<TabMenu> getMenus() {
        return this.menus;
    }

    /**
     * Does no range check, so the position must be valid for the menus list.
     */
    public TabMenu getMenu(int position) {
        return (TabMenu) this.menus.get(position);
    }

    @Override // com.app.sync.SyncDataListener
    public void onDataChanged(String group, List list) {
        // Only the first element is inspected, and it must be an InterAction, so a non-null list
        // is expected to be non-empty. When that element reports throw-ball closed, event 21 is
        // posted, the same event leaveMatching posts on success.
        if (list != null && TextUtils.equals(group, "interaction") && ((InterAction) list.get(0)).isCloseThrowBall()) {
            EventBus.getDefault().post(21);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by the same class key the constructor registered with.
        UserServiceFacade.getInstance().unregister(getClass());
    }

    @Override // com.app.sync.SyncDataListener
    public void onEvent(int i) {
    }

    public String getPendingType() {
        return this.pendingType;
    }

    public void setPendingType(String pendingType) {
        this.pendingType = pendingType;
    }
}
