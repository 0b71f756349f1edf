/*
 * Static helpers used across the app: dp conversion, hex digests, random ranges, thread, date and
 * activity checks, package lookups, network state, and opening the system network settings. Every
 * network helper goes through getCapabilities, which gives null when there is no Context, no
 * connectivity service or no active network; each caller turns that null into a plain "no" answer.
 * Helpers that take no Context use the one held by RuntimeData.
 */
package com.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.app.model.RuntimeData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

public class Util {
    /**
     * One generator shared by every getRandomInt call.
     */
    private static final Random random = new Random();

    public static int dip2px(float dp) {
        // Uses the system display density; adding 0.5 before the cast rounds to the nearest pixel,
        // so 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 小写十六进制的 md5，失败时返回空串
     */
    public static String md5(String text) {
        return digest("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, masked to 0–255 so that negative
            // bytes do not print as long values; MD5's 16 bytes give 32 characters.
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * [min, max] 之间的随机数
     */
    public static int getRandomInt(int min, int max) {
        // An empty or reversed range returns min.
        if (max <= min) {
            return min;
        }
        // nextInt(n) returns 0 to n-1, so the + 1 makes max reachable: min 3 and max 5 draw from
        // 0..2 and return 3..5.
        return min + random.nextInt(max - min + 1);
    }

    public static boolean isMainThread() {
        // True only on the thread whose looper is the main looper; a thread without a looper gets
        // null and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isToday(long timeMillis) {
        return DateUtils.isToday(timeMillis);
    }

    /**
     * Activity 未结束、未销毁时可用；其它 Context 不为空即可用
     */
    public static boolean isActivityUseable(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any Context that is not an Activity counts as usable whenever it is not null.
        return context != null;
    }

    public static String getVersionName(Context context) {
        try {
            // Gives an empty string when the package lookup throws.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWeChatAppInstalled(Context context) {
        try {
            // Looking the package up throws NameNotFoundException when it is not installed;
            // reaching the next line means it is installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static NetworkCapabilities getCapabilities(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, means no capabilities to report.
        if (manager == null || manager.getActiveNetwork() == null) {
            return null;
        }
        return manager.getNetworkCapabilities(manager.getActiveNetwork());
    }

    public static boolean isNetworkAvailable() {
        // Uses RuntimeData's Context; true only when the active network declares internet
        // capability.
        NetworkCapabilities capabilities = getCapabilities(RuntimeData.getInstance().getContext());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isWIFIConnected(Context context) {
        NetworkCapabilities capabilities = getCapabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * 当前网络类型：WIFI、移动网络、以太网或无网络
     */
    public static String getAPNType(Context context) {
        NetworkCapabilities capabilities = getCapabilities(context);
        if (capabilities == null) {
            return "无网络";
        }
        // Transports are checked in the order WIFI, cellular, ethernet, so a network with both
        // WIFI and cellular reports WIFI; a network with none of the three falls through to the
        // last return.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "移动网络";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "以太网";
        }
        return "其它";
    }

    /**
     * 打开系统的网络设置；requestCode 不小于 0 时按 startActivityForResult 打开
     */
    public static void openSetting(int requestCode) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        try {
            // With no current activity, the application Context starts the screen; that needs
            // FLAG_ACTIVITY_NEW_TASK, and requestCode is then ignored.
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getContext().startActivity(intent);
            } else if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            MLog.e("Util", "no settings activity: " + e.getMessage());
        }
    }
}
