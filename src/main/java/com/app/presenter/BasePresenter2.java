package com.app.presenter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.controller.AppNavigator;
import com.app.controller.ServiceFactory;
import com.app.controller.ServiceHub;
import com.app.controller.impl.ChatServiceImpl;
import com.app.iview.BaseView;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.thread.ThreadManager;
import com.bravatro.kiwi.router.BaseRouter;

/**
 * The base of the screens' presenters: the logged-in user, the router and the answer checks.
 */
public abstract class BasePresenter2 extends BasePresenter {

    /** The view; presenters that name it getIView, getMvpView or getBaseView override that one. */
    @Override
    public BaseView getView() {
        BaseView view = getIView();
        if (view == null) {
            view = getMvpView();
        }
        if (view == null) {
            view = getBaseView();
        }
        return view;
    }

    public BaseView getIView() {
        return null;
    }

    public BaseView getMvpView() {
        return null;
    }

    public BaseView getBaseView() {
        return null;
    }

    /**
     * An answer can be used when it arrived. A missing answer (no network, or unreadable) tells the
     * user when showToast is set. The caller reads the answer's own error itself.
     */
    public boolean checkResult(Object result, boolean showToast) {
        if (result == null) {
            BaseView view = getView();
            if (showToast && view != null) {
                view.showToast("网络异常，请稍后重试");
            }
            return false;
        }
        return true;
    }

    public boolean checkCallbackData(Object result, boolean showToast) {
        return checkResult(result, showToast);
    }

    public boolean checkResponse(Object result, boolean showToast) {
        return checkResult(result, showToast);
    }

    public boolean isResultValid(Object result, boolean showToast) {
        return checkResult(result, showToast);
    }

    /**
     * Called on an upload thread when an avatar did not upload: on the main thread, the view ends
     * its progress and tells the user.
     */
    protected void onAvatarUploadFailed() {
        ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getView().requestDataFinish();
                getView().showToast("头像上传失败");
            }
        });
    }

    public boolean isAttached() {
        return getView() != null;
    }

    public boolean isActive() {
        return isAttached();
    }

    public boolean isViewAttached() {
        return isAttached();
    }

    public boolean needRefresh() {
        return true;
    }

    public boolean shouldRefresh() {
        return needRefresh();
    }

    public boolean needsReload() {
        return needRefresh();
    }

    /** The app's in-memory values, under each of the names the presenters use for them. */
    public ChatServiceImpl getAppData() {
        return ServiceHub.getChatService();
    }

    public ChatServiceImpl getCache() {
        return getAppData();
    }

    public ChatServiceImpl getDataCache() {
        return getAppData();
    }

    public ChatServiceImpl getStorage() {
        return getAppData();
    }

    public ChatServiceImpl getTempCache() {
        return getAppData();
    }

    public ChatServiceImpl getPreferences() {
        return getAppData();
    }

    public ChatServiceImpl getController() {
        return getAppData();
    }

    public BaseRouter getRouteController() {
        return getRouter();
    }

    public ServiceFactory getServiceFactory() {
        return new ServiceHub();
    }

    public ServiceHub getServiceHub() {
        return new ServiceHub();
    }

    /** The client config that the login loaded. */
    public ClientConfigP getClientConfig() {
        Object config = getAppData().get("auth_version", false);
        return config instanceof ClientConfigP ? (ClientConfigP) config : null;
    }

    public User getCurrentUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public User getUser() {
        return getCurrentUser();
    }

    public User getLoginUser() {
        return getCurrentUser();
    }

    public User getSelfUser() {
        return getCurrentUser();
    }

    public BaseRouter getRouter() {
        return BaseRouter.getInstance();
    }

    public BaseRouter getPageRouter() {
        return getRouter();
    }

    public BaseRouter getRouteManager() {
        return getRouter();
    }

    public BaseRouter getNavigator() {
        return getRouter();
    }

    public AppNavigator getAppNavigator() {
        return ServiceFactory.getNavigator();
    }

    public ChatServiceImpl getAppController() {
        return ServiceHub.getChatService();
    }

    /** Opens an app link (app://...) or a web page. */
    public void openUrl(String url) {
        if (url != null && url.length() > 0) {
            getRouter().openUrl(url);
        }
    }

    public void handleUrl(String url) {
        openUrl(url);
    }

    /** Offers the link to the listener first; what it does not claim opens as usual. */
    public void dispatchUrl(String url, com.app.event.ObjectListener listener) {
        if (listener != null && listener.matches(url)) {
            listener.dispatch(url);
            return;
        }
        if (url != null && url.length() > 0) {
            getRouter().openUrl(url);
        }
    }

    public void handleUrl(String url, com.app.event.ObjectListener listener) {
        dispatchUrl(url, listener);
    }

    /** A recharge page (diamonds, gold) given by the server as a link. */
    public void openRechargeUrl(String url) {
        openUrl(url);
    }

    /** The screen goes away; presenters holding timers, lists or subscriptions let them go. */
    public void release() {
    }

    public void destroy() {
    }

    /** Keeps a feed item's state (likes, comments, rings) for other pages, under "userId_dynamicId". */
    public void cacheDynamic(com.app.model.protocol.bean.Dynamic dynamic) {
        User user = getCurrentUser();
        if (dynamic != null && user != null) {
            getAppController().cacheDynamic(user.getId() + "_" + dynamic.getId(), dynamic);
        }
    }

    /** The main screen, named by the manifest's "main_activity" meta-data. */
    @SuppressWarnings("unchecked")
    public Class<? extends Activity> getMainActivity() {
        try {
            android.content.Context context = RuntimeData.getInstance().getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return (Class<? extends Activity>) Class.forName(info.metaData.getString("main_activity"));
        } catch (Exception e) {
            throw new IllegalStateException("main_activity meta-data", e);
        }
    }
}
