/*
 * Holds the app's login state and in-memory data, sends the account and app requests, and hands
 * screen openings on to the router. Values sit in one key map and settings in one string set, and
 * each is locked on itself, so any thread may read or write them. Work that touches the UI is
 * posted to the main looper, and downloads run one after another on a single worker thread before
 * their result is posted back. Logging out resets RuntimeData, tells the session and push facades,
 * and then clears the values and the settings.
 */
package com.app.controller.impl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.callback.DownloadCallback;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AccountService;
import com.app.controller.ProtocolUrlService;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.preview.ImagePreviewRequest;
import com.app.session.SessionManager;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.router.BaseRouter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account service and app controller (ServiceHub.getChatService, getAppController): the login
 * state, account requests, the app's in-memory data (values, cached lists, settings) and the
 * screen-opening calls, which it hands on to the app's router.
 */
public class ChatServiceImpl extends BaseServiceImpl implements AccountService {
    /**
     * Created lazily by the synchronized getInstance and shared for the rest of the process.
     */
    private static ChatServiceImpl instance;

    /**
     * Holds every in-memory value and cached list under its key; all access synchronizes on this
     * map.
     */
    private final Map<String, Object> values = new HashMap<>();
    /**
     * The names of the enabled settings; a setting is on exactly when its name is in this set.
     */
    private final Set<String> settings = new HashSet<>();
    /**
     * Used to run callbacks and toasts on the main thread, whichever thread called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so downloads run one at a time, in the order they were asked for.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static synchronized ChatServiceImpl getInstance() {
        if (instance == null) {
            instance = new ChatServiceImpl();
        }
        return instance;
    }

    /**
     * Every router getter in this class returns this same BaseRouter instance.
     */
    public BaseRouter getRouter() {
        return BaseRouter.getInstance();
    }

    public BaseRouter getNavigator() {
        return getRouter();
    }

    public BaseRouter getFunctionRouter() {
        return getRouter();
    }

    public RedPacketServiceImpl getRedPacketService() {
        return RedPacketServiceImpl.getInstance();
    }

    /**
     * Prefers the current activity, so that UI shown from here follows that screen; it falls back
     * to the app context when no activity is current.
     */
    private Context context() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        return activity != null ? activity : RuntimeData.getInstance().getContext();
    }

    // ---- in-memory values and caches ----

    public void put(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
    }

    public void putData(String key, Object value) {
        put(key, value);
    }

    /**
     * The value stored under key; remove takes it out as it is read.
     */
    public Object getTempData(String key, boolean remove) {
        // With remove set, a value can be read only once; a second read gives null.
        synchronized (values) {
            return remove ? values.remove(key) : values.get(key);
        }
    }

    public Object get(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public Object getValue(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public void save(String key, Object value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public Object getData(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public Object getCachedData(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public Object getCachedUserList(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public void cacheUserList(String key, UserListP list) {
        put(key, list);
    }

    public void saveList(String key, UserListP list) {
        put(key, list);
    }

    public void putUserList(String key, UserListP list) {
        put(key, list);
    }

    public boolean hasUserList(String key) {
        // A key that holds some other kind of object gives false here, as it does when the key is
        // missing.
        return getTempData(key, false) instanceof UserListP;
    }

    public UserListP getUserList(String key) {
        Object list = getTempData(key, false);
        return list instanceof UserListP ? (UserListP) list : null;
    }

    public void removeUserList(String key) {
        getTempData(key, true);
    }

    public void cacheDynamic(String key, Dynamic dynamic) {
        // The prefix keeps dynamics apart from other values in the shared map, so key 5 is stored
        // as dynamic_5 and does not clash with a plain 5.
        put("dynamic_" + key, dynamic);
    }

    public Dynamic getCachedDynamic(String key) {
        Object dynamic = getTempData("dynamic_" + key, false);
        return dynamic instanceof Dynamic ? (Dynamic) dynamic : null;
    }

    public void saveValue(String key, String value) {
        put(key, value);
    }

    @Override
    public void saveValue(int type, String value) {
        // The type is stored under its decimal text, so saveValue(3, v) is the same as put("3", v)
        // and shares the map with the string keys.
        put(String.valueOf(type), value);
    }

    @Override
    public void addSetting(String setting) {
        synchronized (settings) {
            settings.add(setting);
        }
    }

    @Override
    public void removeSetting(String setting) {
        synchronized (settings) {
            settings.remove(setting);
        }
    }

    @Override
    public boolean hasSetting(String setting) {
        synchronized (settings) {
            return settings.contains(setting);
        }
    }

    @Override
    public boolean isSettingEnabled(String setting) {
        return hasSetting(setting);
    }

    @Override
    public void setSetting(String setting, boolean enabled) {
        // Enabling a setting adds its name and disabling removes it; doing either twice changes
        // nothing.
        if (enabled) {
            addSetting(setting);
        } else {
            removeSetting(setting);
        }
    }

    @Override
    public void clearSetting(String setting) {
        removeSetting(setting);
    }

    @Override
    public void clearCache() {
        // Clears every value and cached list; the settings are kept.
        synchronized (values) {
            values.clear();
        }
    }

    @Override
    public void clearCache(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // Children are deleted first, because a directory can only be removed when it is empty;
        // for a plain file listFiles gives null and only the file is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result of delete is not checked, so a file that could not be removed is passed over
        // silently.
        file.delete();
    }

    @Override
    public void clearUserData() {
        // Clears both the value map and the set of settings.
        clearCache();
        synchronized (settings) {
            settings.clear();
        }
    }

    /** Drops the data held for the screens of a chat (cached lists and values). */
    public void release() {
        // Clears the whole value map, including values unrelated to chats, and leaves the settings
        // as they are.
        clearCache();
    }

    public void releaseChatRoom() {
        clearCache();
    }

    /** Nothing is queued by this service, so there is nothing to send on. */
    public void flushPending() {
    }

    // ---- account ----

    @Override
    public void init() {
        // Starts from an empty state by clearing all values and settings.
        clearUserData();
    }

    @Override
    public boolean isLogin() {
        return RuntimeData.getInstance().isLogin;
    }

    @Override
    public boolean isAvailable() {
        // Needs both the login flag and a non-empty session id; logged in with an empty sid gives
        // false.
        return isLogin() && !android.text.TextUtils.isEmpty(RuntimeData.getInstance().getSid());
    }

    /**
     * Forgets the logged-in user and session here; the server side ends with the logout request.
     */
    @Override
    public void clearLoginState() {
        // The local user, session id and login flag are reset first, then the session manager and
        // the push facade are told, and the in-memory data is cleared last.
        RuntimeData runtimeData = RuntimeData.getInstance();
        runtimeData.setSid("");
        runtimeData.setUser(null);
        runtimeData.setUserId("");
        runtimeData.setLoginStatus(false);
        SessionManager.getInstance().onLogout();
        com.app.service.UserServiceFacade.getInstance().onUserLogout();
        clearUserData();
    }

    @Override
    public void logout() {
        clearLoginState();
        // Local state only; the screen then goes to login.
        getRouter().openLogin();
    }

    public void toLogin() {
        getRouter().openLogin();
    }

    @Override
    public void refreshAccount() {
        // Hands the work to DialogServiceImpl with a null request.
        DialogServiceImpl.getInstance().submitRequest(null);
    }

    public void onAuthSuccess(String type) {
        refreshAccount();
    }

    @Override
    public void loginThirdParty(ThirdLogin thirdLogin, final String platform, final DownloadCallback callback) {
        DialogServiceImpl.getInstance().processRequest(thirdLogin, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // The callback gets the platform name only when the user came back without an
                // error.
                if (callback != null && user != null && user.isErrorNone()) {
                    callback.weexCallback(platform, null);
                } else if (user != null) {
                    // A non-null user that reaches here, including a successful one when there is
                    // no callback, goes to showToast, which does nothing for empty text; a null
                    // user is ignored.
                    showToast(user.getError_reason());
                }
            }
        });
    }

    @Override
    public void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        post(ProtocolUrlListP.class, "/api/app/protocol_urls", callback);
    }

    @Override
    public ProtocolUrlService getProtocolUrlService() {
        return ProtocolUrlServiceImpl.getInstance();
    }

    @Override
    public void shareAppLog(ShareB shareB) {
        Map<String, String> params = new HashMap<>();
        // Each field of the share bean is sent as its string form; there is no callback, so the
        // reply is ignored.
        JSONObject json = (JSONObject) JSON.toJSON(shareB);
        if (json != null) {
            for (String key : json.keySet()) {
                params.put(key, json.getString(key));
            }
        }
        post(GeneralResultP.class, "/api/app/share_log", params, null);
    }

    @Override
    public void showNotification(Notification notification) {
        Context context = RuntimeData.getInstance().getContext();
        if (notification == null || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The id is the current time in milliseconds modulo 100000, in the range 0 to 99999
            // (1234567 ms gives 34567), so notifications posted at different times rarely replace
            // one another.
            manager.notify((int) (System.currentTimeMillis() % 100000), notification);
        }
    }

    @Override
    public void updateLocation() {
        Location location = RuntimeData.getInstance().getLocation();
        if (location != null) {
            Map<String, String> params = new HashMap<>();
            // The location's fields are sent as strings, with no callback; nothing is sent when no
            // location is known.
            JSONObject json = (JSONObject) JSON.toJSON(location);
            for (String key : json.keySet()) {
                params.put(key, json.getString(key));
            }
            post(GeneralResultP.class, "/api/users/location", params, null);
        }
    }

    /**
     * The device location known to the app, or null when none was found yet.
     */
    @Override
    public void loadLocation(final RequestDataCallback<Location> callback) {
        // The value is read on the main thread and the callback runs there later, even though no
        // request is made.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Location location = RuntimeData.getInstance().getLocation();
                // A missing location is reported with the network-error status and a null value.
                callback.dataCallback(location == null ? RequestDataCallback.STATUS_NETWORK_ERROR
                        : RequestDataCallback.STATUS_OK, location);
            }
        });
    }

    @Override
    public void loadThemes(RequestDataCallback<ClientThemesP> callback) {
        post(ClientThemesP.class, "/api/app/themes", callback);
    }

    @Override
    public void loadResource(String module, final DownloadCallback callback) {
        post(JSONObject.class, "/api/app/resource", new RequestDataCallback<JSONObject>() {
            @Override
            public void dataCallback(JSONObject result) {
                // The file is downloaded only when a callback is given and the reply has error 0;
                // in every other case nothing is reported.
                if (callback != null && result != null && result.getIntValue("error") == 0) {
                    downloadFile(result.getString("url"), callback);
                }
            }
        }, "module", module);
    }

    /**
     * Downloads into the app's cache folder and reports the local path (empty when it failed).
     */
    @Override
    public void downloadFile(final String downloadUrl, final DownloadCallback callback) {
        // The context is taken on the calling thread, before the work is queued.
        final Context context = RuntimeData.getInstance().getContext();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String path = "";
                try {
                    // The name comes from the URL's hash, so asking again for the same URL writes
                    // over the same cache file.
                    File file = new File(context.getCacheDir(), "download_" + Math.abs(downloadUrl.hashCode()));
                    // The URL is passed through HTTPCaller's getUrl before the connection is
                    // opened.
                    HttpURLConnection connection = (HttpURLConnection) new URL(HTTPCaller.Instance().getUrl(downloadUrl)).openConnection();
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // The path is set only after the whole stream has been copied, so any
                    // exception leaves it empty.
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = path;
                // The callback is posted to the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.weexCallback(result, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setOnlineStatus(boolean isInBackground, final RequestDataCallback<Boolean> callback) {
        post(GeneralResultP.class, "/api/users/online_status", new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(int status, GeneralResultP result) {
                if (callback != null) {
                    // The callback gets true only for a non-null reply without an error; a failed
                    // request gives false along with its status.
                    callback.dataCallback(status, result != null && result.isErrorNone());
                }
            }
        }, "background", isInBackground ? 1 : 0);
    }

    @Override
    public void loadPayments(String type, RequestDataCallback<PaymentsP> callback) {
        RedPacketServiceImpl.getInstance().loadPayments(type, callback);
    }

    @Override
    public void saveToken(String token) {
        // Fire-and-forget with no callback; a null token leaves that parameter out.
        post(GeneralResultP.class, "/api/users/push_token", null, "token", token);
    }

    @Override
    public void saveUser(String deviceToken, String extra) {
        // A null extra is left out of the request.
        post(GeneralResultP.class, "/api/users/device_token", null, "device_token", deviceToken, "extra", extra);
    }

    @Override
    public void checkStatus(RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/status", callback);
    }

    @Override
    public void checkUpdate(boolean showNoUpdate, RequestDataCallback<UpdateP> callback) {
        // manual goes as 1 or 0, and version is the app's version name, read through the current
        // activity or the app context.
        post(UpdateP.class, "/api/app/check_update", callback, "manual", showNoUpdate ? 1 : 0,
                "version", com.app.util.Util.getVersionName(context()));
    }

    public void checkVersion(boolean showNoUpdate, RequestDataCallback<UpdateP> callback) {
        checkUpdate(showNoUpdate, callback);
    }

    @Override
    public void submitInfo(String bundle, String packageName, String card, String device,
                           RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/app/device_info", callback, "bundle", bundle, "package_name", packageName,
                "card", card, "device", device);
    }

    /** A plugin update named by the server is opened as a page. */
    public void handlePluginUpdate(String url) {
        getRouter().openUrl(url);
    }

    public void onTeenagersPwdSaved() {
        getRouter().openTeenagersStatus();
    }

    public void onTeenagersModeClosed(String tab) {
        getRouter().openMainActivity(tab);
    }

    /** Leaving the teenager status screen with a password set (mode on) goes to the teenager lock screen. */
    public void onTeenagerPasswordExit() {
        getRouter().openTeenagers();
    }

    public boolean isInCall() {
        // A call counts as on while the call dialog manager reports itself busy.
        return CallDialogManager.getInstance().isDialogBusy();
    }

    /** Videos play unless a call is on. */
    public boolean canPlayVideo() {
        return !isInCall();
    }

    // ---- messages ----

    public void showToast(final String message) {
        // Null or empty text shows nothing.
        if (android.text.TextUtils.isEmpty(message)) {
            return;
        }
        // Posted to the main thread, so it may be called from any thread; the context is looked up
        // when the toast is shown.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = context();
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void openRedPacket(RedPacket redPacket) {
        // The dialog needs a current activity to attach to; with none, nothing is shown.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            new RedPacketDialog(activity, redPacket).show();
        }
    }

    public void sendMessage(RedPacket redPacket) {
        // Only opens the red packet dialog; no request is sent from here.
        openRedPacket(redPacket);
    }

    public void openRecharge(Recharge recharge) {
        getRouter().showRecharge(recharge);
    }

    public void showRecharge(Recharge recharge) {
        getRouter().showRecharge(recharge);
    }

    // ---- screens, handed on to the router ----

    public void launch(Class<? extends Activity> target, int flags) {
        getRouter().startActivity(target, flags);
    }

    public void openActivity(Class<? extends Activity> target, int flags) {
        getRouter().startActivity(target, flags);
    }

    public BaseRouter getUrlHandler() {
        return BaseRouter.getInstance();
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }

    public void openWeb(String url, boolean inApp) {
        getRouter().openUrl(url, inApp);
    }

    public void handleUrl(String url) {
        getRouter().openUrl(url);
    }

    public void handleLink(String link) {
        getRouter().openUrl(link);
    }

    public void goToMain(String tab) {
        getRouter().openMainActivity(tab);
    }

    public void openHome(String tab) {
        getRouter().openMainActivity(tab);
    }

    public void startCall(User user, String type) {
        // Calls started this way are tagged with user_detail as their source.
        CallDialogManager.getInstance().startCall(user, type, "user_detail");
    }

    public void startCall(User user, String type, String from) {
        CallDialogManager.getInstance().startCall(user, type, from);
    }

    public void openChat(int userId) {
        getRouter().openChatByUserId(userId);
    }

    public void openPrivateChat(UserForm form) {
        getRouter().openChat(form);
    }

    public void sendForm(UserForm form) {
        getRouter().openChat(form);
    }

    public void openUserProfile(int userId) {
        getRouter().openUserDetailById(userId);
    }

    public void openUserDetail(int userId) {
        getRouter().openUserDetailById(userId);
    }

    public void openDynamicDetail(UserForm form) {
        getRouter().openDynamicDetail(form);
    }

    public void previewImages(ImagePreviewRequest request) {
        getRouter().openPicturePreview(request);
    }

    public void playVideo(VideoForm form) {
        getRouter().openFullScreenPlay(form);
    }

    public void openPublishDynamic() {
        getRouter().openCreateDynamic();
    }

    public void openMyGuard() {
        getRouter().openGuard();
    }

    public void applyForGoddess() {
        getRouter().openVideoGoddess();
    }

    public void goddessSettings() {
        getRouter().openGoddessSetting();
    }

    public void openFamilyDetail(String familyId) {
        getRouter().openFamilyDetail(familyId);
    }

    public void openUpdateFamily(Family family, int requestCode) {
        getRouter().openFamilyUpdate(family, requestCode);
    }

    public void openCommonWords() {
        getRouter().openCommonWords();
    }

    public void openRealPersonAuth() {
        getRouter().openLivingCertif();
    }

    public void openLivingCamera() {
        getRouter().openLivingCamera();
    }

    public void openRealNameAuth(String type) {
        getRouter().openRealNameAuth(type);
    }

    public void openOnlineService(int type) {
        getRouter().openUrl("url://m/customer_services?type=" + type);
    }

    public void toAboutMe() {
        getRouter().openAboutMe();
    }

    public void openAboutMe() {
        getRouter().openAboutMe();
    }

    public void openPrivacySetting() {
        getRouter().openPrivacySetting();
    }

    public void openBlacklist() {
        getRouter().openBlackList();
    }

    public void openFeedback() {
        getRouter().openFeedback();
    }

    /** The settings entry: the teenager mode's status page, where it is switched on or off. */
    public void openTeenagerMode() {
        getRouter().openTeenagersStatus();
    }

    public void openAccountSetting() {
        getRouter().openAccountSetting();
    }

    public void openNobleSetting() {
        getRouter().openNobleSettings();
    }

    public void openBindMobile() {
        getRouter().openBindMobile();
    }

    /** The logout dialog's other choice: back to the main screen's tab it names. */
    public void handleSelect(int backType) {
        // The number is passed on as the tab's text, so backType 1 opens tab "1".
        getRouter().openMainActivity(String.valueOf(backType));
    }
}
