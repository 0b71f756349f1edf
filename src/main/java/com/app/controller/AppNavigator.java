/*
 * Combines screen navigation with app-wide helpers behind one interface, obtained through
 * ServiceFactory.getNavigator, which returns NavigatorImpl.getInstance(). The startActivity
 * overloads differ only in which of an Activity, Intent, Form, animation flag, request code or
 * string they accept. Other members show messages and toasts, read and write stored values,
 * resolve string resources and cache paths, send requests that answer through RequestDataCallback,
 * and record events. BaseApplication and ServiceHub reach the account service through
 * getAccountService.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface AppNavigator {
    void finishCurrent();

    void finishActivity(Activity activity);

    /**
     * Widest startActivity overload; the shorter ones omit the source activity, the Form, the
     * animation flag or the request code.
     */
    void startActivity(Activity activity, Class<? extends Activity> target, Form form, boolean requestCodeAnimation, int requestCode);

    void showMessage(Context context, int title, String content);

    void initConfig(Context context, AppConfig appConfig, RuntimeData runtimeData);

    void startActivity(Intent intent, Form form);

    void loadLocation(RequestDataCallback<Location> callback);//查询位置

    void startActivity(Class<? extends Activity> target, int requestCode);

    void startActivity(Class<? extends Activity> target, Form form, int requestCode);

    void startActivity(Class<? extends Activity> target, Form form, boolean requestCodeAnimation, int requestCode);

    void startActivity(Class<? extends Activity> target, String report);

    void startActivity(Class<? extends Activity> activity, String content, int requestCode);

    /**
     * Overload of submitResult that adds a status string and an int; the next one takes only an
     * id.
     */
    void submitResult(String status, int height, RequestDataCallback<GeneralResultP> callback);

    void submitResult(String id, RequestDataCallback<GeneralResultP> callback);

    void putValue(String mavenProject, Object value);

    void submitReport(String id, String content, String reason, int height, RequestDataCallback<GeneralResultP> callback);

    void setFlag(boolean value);

    void setFlags(boolean flags, boolean type);

    void clearStack();

    void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    void requestLogout(RequestDataCallback<GeneralResultP> callback);

    AppCompatActivity getActivity();

    void showToast(String message);

    /**
     * ServiceHub.getChatService casts this result to ChatServiceImpl, so the returned object must
     * be of that class.
     */
    AccountService getAccountService();

    Context getContext();

    <T> T getExtraObject(Intent intent);

    String getStringRes(String key);

    AppConfig getAppConfig();

    <T> T getValue(String key, boolean requestCodeAnimation);

    String getString(String key, boolean requestCodeAnimation);

    String getExtra(Intent intent);

    String getCachePath(String s);

    /**
     * Returns the concrete ChatServiceImpl, the same type ServiceHub.getChatService obtains by
     * casting getAccountService.
     */
    com.app.controller.impl.ChatServiceImpl getController();

    /**
     * Returns a BaseRouter; ServiceHub.getRouter is a different accessor that returns
     * NavigatorImpl.
     */
    com.bravatro.kiwi.router.BaseRouter getRouter();

    /**
     * Same parameter and callback type as loadLocation above.
     */
    void getLocation(RequestDataCallback<Location> callback);

    void saveData(String key, Object value);

    void onPopupDismiss(String type, int status, RequestDataCallback<GeneralResultP> callback);

    void requestPurviewSetting(String userId, String action, String type, int value, RequestDataCallback<GeneralResultP> callback);

    void sendEvent(String event, int value, Object extra);

    /**
     * Takes a userId and label in addition to sendEvent's event, value and extra.
     */
    void trackEvent(String userId, String event, String label, int value, Object extra);
}
