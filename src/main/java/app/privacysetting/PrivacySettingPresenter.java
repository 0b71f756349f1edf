/*
 * Sends each privacy toggle to the server through the user API and reports back to
 * PrivacySettingView. Each setter writes one flag to the shared settingParams table as "1" or "0"
 * and uploads it. In the callback it either confirms the save or asks the view to revert the
 * switch. Any error reason is shown as a toast before the success check, so a message can come
 * with either outcome.
 */
package app.privacysetting;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.Hashtable;

public class PrivacySettingPresenter extends BasePresenter2 {
    private PrivacySettingView view;
    private UserApi settingController;
    /**
     * One table is reused by all three setters; each clears it before adding its single key, so an
     * upload built here holds only one flag.
     */
    private Hashtable<String, String> settingParams;

    public PrivacySettingPresenter(PrivacySettingView bpv) {
        super();
        this.view = bpv;
        // The user API is fetched once here and used for every upload.
        settingController = ServiceHub.getUserApi();
    }

    /**
     * 设置是否隐藏礼物
     *
     * @param isHidden 是否隐藏礼物
     */
    public void setHideGift(final boolean isHidden) {
        // Created on the first toggle; later calls clear the previous key. For example, a gift
        // toggle after a charm toggle sends only hidden_gift.
        if (null == settingParams) {
            settingParams = new Hashtable<>();
        } else {
            settingParams.clear();
        }

        // true is encoded as "1" and false as "0".
        settingParams.put("hidden_gift", (isHidden) ? "1" : "0");
        this.settingController.uploadData(settingParams, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                // The callback result is cast to User, so the response must be of that type.
                handleResult((User) obj);
            }

            public void handleResult(User user) {
                // If checkResult rejects the user, or isSuccess is false, the view reverts the
                // gift switch; only isSuccess true confirms the save.
                if (checkResult(user, true)) {
                    // A non-empty error reason is toasted whether or not the request succeeded.
                    if (!TextUtils.isEmpty(user.getError_reason())) {
                        view.showToast(user.getError_reason());
                    }

                    if (user.isSuccess()) {
                        view.onGiftHiddenSaved(isHidden);
                    } else {
                        view.revertGiftSwitch(isHidden);
                    }
                } else {
                    view.revertGiftSwitch(isHidden);
                }
            }
        });
    }

    /**
     * 设置是否隐藏魅力值
     *
     * @param isHidden 是否隐藏魅力值
     */
    public void setHideFraction(final boolean isHidden) {
        // Same flow as setHideGift, using the hidden_fraction key and the fraction callbacks.
        if (null == settingParams) {
            settingParams = new Hashtable<>();
        } else {
            settingParams.clear();
        }

        settingParams.put("hidden_fraction", (isHidden) ? "1" : "0");
        this.settingController.uploadData(settingParams, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((User) obj);
            }

            public void handleResult(User user) {
                if (checkResult(user, true)) {
                    if (!TextUtils.isEmpty(user.getError_reason())) {
                        view.showToast(user.getError_reason());
                    }

                    if (user.isSuccess()) {
                        view.onFractionHiddenSaved(isHidden);
                    } else {
                        view.revertFractionSwitch(isHidden);
                    }
                } else {
                    view.revertFractionSwitch(isHidden);
                }
            }
        });
    }

    /**
     * 设置是否隐藏我的守护
     *
     * @param isHidden 是否隐藏我的守护
     */
    public void setHideMyGuard(final boolean isHidden) {
        // Same flow again, using the hidden_my_guard key and the guard callbacks.
        if (null == settingParams) {
            settingParams = new Hashtable<>();
        } else {
            settingParams.clear();
        }

        settingParams.put("hidden_my_guard", (isHidden) ? "1" : "0");
        this.settingController.uploadData(settingParams, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((User) obj);
            }

            public void handleResult(User user) {
                if (checkResult(user, true)) {
                    if (!TextUtils.isEmpty(user.getError_reason())) {
                        view.showToast(user.getError_reason());
                    }

                    if (user.isSuccess()) {
                        // On success the view also updates the guard tip row for the new value.
                        view.onGuardHiddenSaved(isHidden);
                    } else {
                        view.revertGuardSwitch(isHidden);
                    }
                } else {
                    view.revertGuardSwitch(isHidden);
                }
            }
        });
    }

    /**
     * Returns the view passed to the constructor.
     */
    @Override
    public BaseView getView() {
        return view;
    }
}
