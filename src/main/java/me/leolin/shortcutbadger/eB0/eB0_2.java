/*
 * Delivers a broadcast intent by resolving its receivers and sending one explicit copy to each
 * receiving package, and throws when none resolve.
 */
package me.leolin.shortcutbadger.eB0;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Collections;
import java.util.List;

public class eB0_2 {

    public static void AJ2(Context context, Intent intent) throws me.leolin.shortcutbadger.Il1_2 {
        boolean sent = false;

        // On Android O and later, a copy carrying the BADGE_COUNT_UPDATE action is tried first;
        // the copy keeps the original's extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent info = new Intent(intent);
            info.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
            try {
                Il1(context, info);
                sent = true;
            } catch (final me.leolin.shortcutbadger.Il1_2 e) {
                // ignored; the original intent is sent below
            }
        }

        if (!sent) {
            Il1(context, intent);
        }
    }

    public static List<ResolveInfo> eB0(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        // A null result becomes an empty list, so callers can check its size without a null check.
        return receivers != null ? receivers : Collections.<ResolveInfo>emptyList();
    }

    public static void Il1(Context context, Intent intent) throws me.leolin.shortcutbadger.Il1_2 {
        final List<ResolveInfo> receivers = eB0(context, intent);
        // When no receiver matches this intent an exception is thrown, which lets AJ2 fall back to
        // the original intent.
        if (receivers.size() == 0) {
            throw new me.leolin.shortcutbadger.Il1_2("unable to resolve intent: " + intent.toString());
        }
        for (ResolveInfo resolveInfo : receivers) {
            Intent explicitIntent = new Intent(intent);
            if (resolveInfo != null ) {
                // Setting the package makes each broadcast explicit, which Android O and later
                // require for receivers declared in the manifest.
                explicitIntent.setPackage(resolveInfo.activityInfo.packageName);
                context.sendBroadcast(explicitIntent);
            }
        }
    }
}
