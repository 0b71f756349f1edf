/*
 * Sets up the app-wide state when the process starts: a static handle to the application, the
 * runtime data's context, and the router class named in the manifest. It then watches every
 * activity's lifecycle. It records the most recent AppCompatActivity as current and counts started
 * activities to detect the move into and out of the background. Foreground and background
 * transitions call becomeActive and enterBackground, which report a logged-in user's status
 * through reportAppStatus.
 */
package com.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.bravatro.kiwi.router.BaseRouter;

/**
 * The framework's Application: keeps the runtime data in step with the activities, tells the app
 * when it comes to the foreground or goes to the background, and creates the app's router named
 * by the manifest's "app_router" meta-data.
 */
public class CoreApplication extends Application {

    /**
     * Set in onCreate; null before that runs.
     */
    private static CoreApplication application;
    /**
     * Activities started and not yet stopped; 0 means no activity is visible.
     */
    private int startedActivities = 0;

    public static CoreApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        RuntimeData.getInstance().setContext(this);
        RuntimeData.getInstance().setCurrentActivity(null);
        // Runs before any activity is created, so the router already exists when the first screen
        // opens.
        createRouter();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setCurrent(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                // Only the 0-to-1 step after a background mark counts. For example, pressing Home
                // takes the count 1→0 and sets back; reopening takes it 0→1, clears back and calls
                // becomeActive.
                if (startedActivities == 1 && RuntimeData.getInstance().isBack()) {
                    RuntimeData.getInstance().setBack(false);
                    becomeActive();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set again on resume, so going back to an earlier activity makes it current
                // again.
                setCurrent(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                if (startedActivities == 0) {
                    RuntimeData.getInstance().setBack(true);
                    enterBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when it is still the current one, so destroying an activity that is
                // covered leaves the newer current activity in place.
                if (RuntimeData.getInstance().getCurrentActivity() == activity) {
                    RuntimeData.getInstance().setCurrentActivity(null);
                }
            }
        });
    }

    private void setCurrent(Activity activity) {
        // Activities that are not AppCompatActivity never become current.
        if (activity instanceof AppCompatActivity) {
            RuntimeData.getInstance().setCurrentActivity((AppCompatActivity) activity);
        }
    }

    private void createRouter() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString("app_router");
            if (name != null) {
                // The named class must have a public no-argument constructor and extend
                // BaseRouter; any failure is caught below and leaves the router unset.
                BaseRouter.setInstance((BaseRouter) Class.forName(name).newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app came back to the foreground. A logged-in user's status is reported as "1", and a
     * running call's window shows again.
     */
    public void becomeActive() {
        if (RuntimeData.getInstance().isLogin) {
            reportAppStatus("1", null);
            if (BaseRouter.getInstance() != null) {
                BaseRouter.getInstance().showAgoraDialog();
            }
        }
    }

    /**
     * The app went to the background. A logged-in user's status is reported as "0".
     */
    public void enterBackground() {
        if (RuntimeData.getInstance().isLogin) {
            reportAppStatus("0", null);
        }
    }

    /**
     * Empty here; a subclass sends the status ("1" foreground, "0" background). Both callers pass
     * a null callback.
     */
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
    }
}
