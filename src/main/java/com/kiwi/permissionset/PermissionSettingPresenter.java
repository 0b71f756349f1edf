/*
 * Saves per-type on/off settings for the current user and keeps confirmed values locally. isOpen
 * reads the stored flag under "purview_" plus the type, defaulting to true; setPurview sends the
 * new value as 1 or 0 and stores it under the same key only when the result has no error. Any
 * other outcome tells the view to revert its switch, so the screen and the stored flag stay on the
 * last confirmed value.
 */
package com.kiwi.permissionset;

import android.text.TextUtils;

import com.app.controller.AppNavigator;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter2;
import com.app.util.SPManager;

/**
 * 交友权限设置：每项开关通过 requestPurviewSetting 保存，服务器确认后记在本地，下次打开时显示
 */
public class PermissionSettingPresenter extends BasePresenter2 {
    /**
     * These strings are both the request type and the key suffix, e.g. "purview_video".
     */
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";

    private PermissionSettingView view;
    private AppNavigator navigator;

    public PermissionSettingPresenter(PermissionSettingView view) {
        super();
        this.view = view;
        navigator = ServiceHub.getNavigator();
    }

    /**
     * 上次保存成功的状态，没有设置过时为开启
     */
    public boolean isOpen(String type) {
        return SPManager.getInstance().getUserIdBoolean("purview_" + type, true);
    }

    /**
     * 保存一项权限，失败时让界面恢复开关
     *
     * @param type 权限类型
     * @param open 是否开启
     */
    public void setPurview(final String type, final boolean open) {
        navigator.requestPurviewSetting(BaseRuntimeData.getInstance().getUserId(), "purview_setting", type,
                open ? 1 : 0, new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        // If checkResult rejects the result, or it carries an error, control falls
                        // through to revertSwitch.
                        if (checkResult(result, true)) {
                            // The reason is shown whenever it is non-empty, even when the save
                            // succeeded.
                            if (!TextUtils.isEmpty(result.getError_reason())) {
                                view.showToast(result.getError_reason());
                            }
                            if (result.isErrorNone()) {
                                SPManager.getInstance().putUserIdBoolean("purview_" + type, open);
                                return;
                            }
                        }
                        // Passes the value that failed, so the view can set the opposite.
                        view.revertSwitch(type, open);
                    }
                });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
