/*
 * Declares the account-level operations the app reaches through AppNavigator.getAccountService.
 * They cover login state, third-party login, saving tokens and users, string-keyed settings, cache
 * clearing, location, themes, payments, update checks and file downloads. Calls that produce data
 * hand their result back through a RequestDataCallback typed with the response class. Third-party
 * login and resource or file downloads report through a DownloadCallback instead, and the boolean
 * queries return directly. BaseApplication calls showNotification(null) on it when the app goes to
 * the background with a logged-in user.
 */
package com.app.controller;

import android.app.Notification;

import com.app.callback.DownloadCallback;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;

/**
 * ServiceHub.getChatService casts whatever the navigator's getAccountService returns to
 * ChatServiceImpl. An implementation handed out there must therefore be that class or a subclass,
 * or those accessors throw ClassCastException.
 */
public interface AccountService {
    void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    void shareAppLog(ShareB shareB);

    void saveValue(int clickedType, String s);

    void loginThirdParty(ThirdLogin thirdLogin, String s, DownloadCallback callback);

    void showNotification(Notification notification);

    boolean isLogin();

    boolean isAvailable();

    void clearSetting(String baseUrl);

    void updateLocation();

    /**
     * addSetting, removeSetting, hasSetting, isSettingEnabled, clearSetting and setSetting all
     * take their key as a plain String; setSetting also carries a boolean.
     */
    void addSetting(String nim);

    void logout();

    void setSetting(String baseUrl, boolean disableCache);

    void removeSetting(String setting);

    void refreshAccount();

    void clearUserData();

    void loadThemes(RequestDataCallback<ClientThemesP> requestDataCallback);

    void clearCache();

    void loadResource(String module, DownloadCallback callback);

    void setOnlineStatus(boolean isInBackground, RequestDataCallback<Boolean> callback);

    void loadLocation(RequestDataCallback<Location> callback);

    boolean hasSetting(String sb);

    void init();

    void loadPayments(String isCard, RequestDataCallback<PaymentsP> callback);

    void saveToken(String id);

    /**
     * ServiceHub.getRedPacketService returns a RedPacketService, not this type, so the two are
     * not interchangeable.
     */
    ProtocolUrlService getProtocolUrlService();

    /**
     * Takes a file path, unlike the no-argument clearCache above; the two overloads are separate
     * entry points.
     */
    void clearCache(String bilFlePath);

    void checkStatus(RequestDataCallback<GeneralResultP> callback);

    void saveUser(String deviceToken, String front_abt_buscard);

    void checkUpdate(boolean isShowNotNeedUpdateMessage, RequestDataCallback<UpdateP> callback);

    void downloadFile(String downloadUrl, DownloadCallback callback);

    void submitInfo(String androidBundle, String androidPackageName, String userCardAga, String uDevice, RequestDataCallback<GeneralResultP> callback);

    boolean isSettingEnabled(String userWithdrawalInfo);

    void clearLoginState();
}
