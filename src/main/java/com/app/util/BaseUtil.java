/*
 * Static helpers for chat screens: choosing a default avatar resource, finding an image's pixel
 * size from a local file or from size hints in its URL, formatting message timestamps relative to
 * today, and bringing the app's task forward or opening its notification settings. getSize tries
 * the file header first, then getImageSizeByUrl on the preview URL and then on the big URL. The
 * three chat-time methods all hand off to formatTime. The two compiled regex patterns are the only
 * state shared between calls.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Size;

import com.app.model.protocol.bean.Image;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m.q.j.y.assemble.R;

public class BaseUtil {
    /** 图片地址里的尺寸：w=120&h=80、width=120&height=80 或 _120x80 */
    private static final Pattern SIZE_PARAMS = Pattern.compile("[?&]w(?:idth)?=(\\d+)&h(?:eight)?=(\\d+)");
    /**
     * The suffix form must be followed by a query mark, quote, whitespace or the end of the text,
     * so it can be found inside HTML. It is tried only when SIZE_PARAMS finds nothing.
     */
    private static final Pattern SIZE_SUFFIX = Pattern.compile("_(\\d+)[xX](\\d+)(?:\\.\\w+)?(?:[?\"'\\s]|$)");

    /**
     * 性别 1 为男，其余按女显示
     */
    public static int getDefaultAvatar(int sex) {
        return sex == 1 ? R.mipmap.icon_default_avatar : R.mipmap.icon_default_avatar_woman;
    }

    /**
     * 从图片地址（或含图片地址的 html）里读出宽高，读不到时返回 null
     */
    public static Size getImageSizeByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Query parameters win over a filename suffix: for "a_100x50.jpg?w=200&h=300" the result
        // is 200×300.
        Matcher matcher = SIZE_PARAMS.matcher(url);
        if (!matcher.find()) {
            matcher = SIZE_SUFFIX.matcher(url);
            if (!matcher.find()) {
                return null;
            }
        }
        // Group 1 is the width and group 2 the height. The groups hold only digits, but a digit
        // run too long for int makes parseInt throw NumberFormatException, and nothing here
        // catches it.
        return new Size(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
    }

    /**
     * 图片的宽高：本地文件读文件头，否则从预览地址读；都不知道时为 {0, 0}
     */
    public static int[] getSize(Image image) {
        if (image == null) {
            return new int[]{0, 0};
        }
        if (!TextUtils.isEmpty(image.getLocal_url())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth/outHeight from the file header without
            // allocating pixels. A missing or unreadable file leaves them non-positive, so the
            // code falls through to the URL hints.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getLocal_url(), options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                return new int[]{options.outWidth, options.outHeight};
            }
        }
        // The preview URL is checked before the big URL. A null or empty URL comes back from
        // getImageSizeByUrl as null, which moves on to the next source.
        Size size = getImageSizeByUrl(image.getPreview_url());
        if (size == null) {
            size = getImageSizeByUrl(image.getBig_url());
        }
        return size == null ? new int[]{0, 0} : new int[]{size.getWidth(), size.getHeight()};
    }

    /**
     * 会话列表时间：今天 HH:mm，昨天，今年 MM-dd，更早 yyyy-MM-dd
     */
    public static String getRecentChatTime(long time, Context context) {
        // Passes withClock false, so only today's entries carry HH:mm; yesterday and older entries
        // show just the day.
        return formatTime(time, false);
    }

    public static String getLastChatTime(long time) {
        return formatTime(time, false);
    }

    /**
     * 聊天消息时间：与会话列表相同，但总带上时分
     */
    public static String getP2PChatTime(long time, Context context) {
        // Passes withClock true, so yesterday and older entries also end in the time, e.g. "昨天
        // 09:05".
        return formatTime(time, true);
    }

    private static String formatTime(long time, boolean withClock) {
        // Zero or negative timestamps count as unknown and give an empty string rather than an
        // epoch date.
        if (time <= 0) {
            return "";
        }
        Date date = new Date(time);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (DateUtils.isToday(time)) {
            return clock;
        }
        // Adding one day and asking isToday detects yesterday in the device time zone. A future
        // timestamp other than today falls through to the date branches.
        if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return withClock ? "昨天 " + clock : "昨天";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Yesterday is tested before the year, so a message from the last day of the previous year
        // still reads 昨天. Other dates use MM-dd within the current calendar year and yyyy-MM-dd
        // otherwise.
        String day = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                ? new SimpleDateFormat("MM-dd", Locale.CHINA).format(date)
                : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        return withClock ? day + " " + clock : day;
    }

    /**
     * Returns true only when a process named exactly like the package has IMPORTANCE_FOREGROUND.
     * The match is exact, so a process whose name adds a ":suffix" never counts. A null manager or
     * a null process list gives false.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && TextUtils.equals(process.processName, context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把应用的任务栈调到前台；没有任务栈且 launchIfNone 时从启动页打开
     */
    public static void setTopApp(Context context, boolean launchIfNone) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager == null ? null : manager.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            // Only the first app task is moved forward, and the method returns without looking at
            // launchIfNone.
            tasks.get(0).moveToFront();
            return;
        }
        if (launchIfNone) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the launcher
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void openSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no screen handles the notification settings action, the app details page opens
        // instead. An ActivityNotFoundException from that second start is not caught here and
        // reaches the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
