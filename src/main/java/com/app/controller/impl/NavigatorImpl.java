/*
 * Routes screen launches, messages, a key-value store and several server requests through shared
 * singletons. Every screen launch ends in the private start(Activity, Intent, int). The
 * start(Class, Object, int) overload first builds the intent from the current activity, or from
 * the app context when there is none, and puts the parameter in with BaseActivity.putParam.
 * Values, location, protocol URLs and toasts go to the ChatServiceImpl singleton, and logout goes
 * to DialogServiceImpl. The submit and popup methods call the inherited post with a result class,
 * a path, the callback and then alternating name and value arguments. getContext and getActivity
 * read the RuntimeData singleton, while initConfig fills the RuntimeData it is handed and then
 * calls ChatServiceImpl.init.
 */
package com.app.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.controller.AccountService;
import com.app.controller.AppNavigator;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;
import com.bravatro.kiwi.router.BaseRouter;

import java.io.File;
import java.io.Serializable;

/**
 * The app navigator (ServiceFactory.getNavigator): starts screens with their Form put into the
 * intent, reaches the account service, and keeps values in the app controller's store.
 */
public class NavigatorImpl extends BaseServiceImpl implements AppNavigator {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static NavigatorImpl instance;

    private boolean flag;
    private boolean flagType;

    /**
     * Synchronized, so two threads that both find instance null still end up sharing one object.
     */
    public static synchronized NavigatorImpl getInstance() {
        if (instance == null) {
            instance = new NavigatorImpl();
        }
        return instance;
    }

    @Override
    public AccountService getAccountService() {
        // The account service and getController return the same ChatServiceImpl singleton.
        return ChatServiceImpl.getInstance();
    }

    public AccountService getChatImpl() {
        return getAccountService();
    }

    @Override
    public ChatServiceImpl getController() {
        return ChatServiceImpl.getInstance();
    }

    @Override
    public BaseRouter getRouter() {
        return BaseRouter.getInstance();
    }

    @Override
    public void initConfig(Context context, AppConfig appConfig, RuntimeData runtimeData) {
        // The context and config are stored before ChatServiceImpl.init is called, so they are
        // already in place for anything init reaches.
        runtimeData.setContext(context);
        runtimeData.setAppConfig(appConfig);
        ChatServiceImpl.getInstance().init();
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public AppCompatActivity getActivity() {
        // Can be null; start and the finish methods here check for that.
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    // ---- screens ----

    private void start(Activity from, Intent intent, int requestCode) {
        // Without an activity, the launch goes through the app context, which needs
        // FLAG_ACTIVITY_NEW_TASK. Any request code is dropped, because no activity is there to
        // receive a result.
        if (from == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if (requestCode > 0) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }

    private void start(Class<? extends Activity> target, Object param, int requestCode) {
        Activity from = getActivity();
        // The current activity is preferred as the intent's context, and the app context is used
        // when none is current.
        Intent intent = new Intent(from != null ? from : getContext(), target);
        // The parameter may be a Form, a String or null (startActivity(target, requestCode) passes
        // null); putParam decides how it goes into the intent.
        BaseActivity.putParam(intent, param);
        start(from, intent, requestCode);
    }

    @Override
    public void startActivity(Activity activity, Class<? extends Activity> target, Form form, boolean animation, int requestCode) {
        // Uses the activity the caller passed, not the current one.
        Intent intent = new Intent(activity, target);
        BaseActivity.putParam(intent, form);
        start(activity, intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent, Form form) {
        BaseActivity.putParam(intent, form);
        // The caller's intent is launched from the current activity, with no result requested.
        start(getActivity(), intent, 0);
    }

    @Override
    public void startActivity(Class<? extends Activity> target, int requestCode) {
        start(target, null, requestCode);
    }

    @Override
    public void startActivity(Class<? extends Activity> target, Form form, int requestCode) {
        start(target, form, requestCode);
    }

    @Override
    public void startActivity(Class<? extends Activity> target, Form form, boolean animation, int requestCode) {
        start(target, form, requestCode);
    }

    @Override
    public void startActivity(Class<? extends Activity> target, String param) {
        start(target, param, 0);
    }

    @Override
    public void startActivity(Class<? extends Activity> target, String param, int requestCode) {
        start(target, param, requestCode);
    }

    @Override
    public void finishCurrent() {
        // Does nothing when no activity is current.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void clearStack() {
        Activity activity = getActivity();
        if (activity != null) {
            // finishAffinity closes this activity and the ones below it in the same task that
            // share its affinity.
            activity.finishAffinity();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getExtraObject(Intent intent) {
        // The value is read from the "param" extra. The cast is unchecked, so a wrong T shows up
        // as a ClassCastException where the caller assigns the result.
        Serializable value = intent.getSerializableExtra("param");
        return (T) value;
    }

    @Override
    public String getExtra(Intent intent) {
        // String parameters are read from BaseActivity.EXTRA_STR.
        return intent.getStringExtra(BaseActivity.EXTRA_STR);
    }

    // ---- messages ----

    @Override
    public void showToast(String message) {
        ChatServiceImpl.getInstance().showToast(message);
    }

    @Override
    public void showMessage(Context context, int title, String content) {
        // Shows content as a short toast in the given context.
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    // ---- values ----

    @Override
    public void putValue(String key, Object value) {
        // saveData stores exactly as putValue does, into ChatServiceImpl's store.
        ChatServiceImpl.getInstance().put(key, value);
    }

    @Override
    public void saveData(String key, Object value) {
        putValue(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, boolean remove) {
        // remove is passed straight to getTempData. The cast is unchecked, as in getExtraObject.
        return (T) ChatServiceImpl.getInstance().getTempData(key, remove);
    }

    @Override
    public String getString(String key, boolean remove) {
        Object value = ChatServiceImpl.getInstance().getTempData(key, remove);
        // A missing value stays null instead of becoming the text "null"; an Integer 5 becomes
        // "5".
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public String getStringRes(String key) {
        Context context = getContext();
        // The string resource is looked up by its name at run time. getIdentifier gives 0 for an
        // unknown name, and the method then returns the empty string.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    @Override
    public String getCachePath(String name) {
        File dir = new File(getContext().getCacheDir(), name);
        // The return value of mkdirs is not checked, so the path is returned whether the folder
        // existed already, was just made or could not be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    @Override
    public void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public void setFlags(boolean value, boolean type) {
        flag = value;
        flagType = type;
    }

    // ---- requests ----

    @Override
    public void loadLocation(RequestDataCallback<Location> callback) {
        ChatServiceImpl.getInstance().loadLocation(callback);
    }

    @Override
    public void getLocation(RequestDataCallback<Location> callback) {
        // Same request as loadLocation.
        loadLocation(callback);
    }

    @Override
    public void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        ChatServiceImpl.getInstance().loadProtocolUrls(callback);
    }

    @Override
    public void requestLogout(RequestDataCallback<GeneralResultP> callback) {
        // Logout goes through DialogServiceImpl, not ChatServiceImpl.
        DialogServiceImpl.getInstance().logout(callback);
    }

    @Override
    public void submitResult(String status, int height, RequestDataCallback<GeneralResultP> callback) {
        // Both submitResult overloads post to the same path; this one adds height as an int.
        post(GeneralResultP.class, "/api/users/app_status", callback, "status", status, "height", height);
    }

    @Override
    public void submitResult(String id, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/app_status", callback, "status", id);
    }

    @Override
    public void submitReport(String id, String content, String reason, int height, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/reports/create", callback, "user_id", id, "description", content,
                "type", reason, "height", height);
    }

    /** The user closed a popup (daily bonus, today's fate); the server stops offering it today. */
    @Override
    public void onPopupDismiss(String type, int status, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/popups/dismiss", callback, "type", type, "status", status);
    }

    @Override
    public void requestPurviewSetting(String userId, String action, String type, int value,
                                      RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/purview/setting", callback, "user_id", userId, "action", action,
                "type", type, "value", value);
    }

    @Override
    public void sendEvent(String event, int value, Object extra) {
        // With value 3, a null extra records "3" and an extra of "abc" records "3 abc".
        RuntimeData.getInstance().addStatisticalEvent(event, extra == null ? String.valueOf(value) : value + " " + extra);
    }

    @Override
    public void trackEvent(String userId, String event, String label, int value, Object extra) {
        // The fields are joined by spaces, so user "u1", label "tab" and value 2 record "u1 tab
        // 2".
        RuntimeData.getInstance().addStatisticalEvent(event, userId + " " + label + " " + value);
    }
}
