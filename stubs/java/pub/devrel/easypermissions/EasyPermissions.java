// Stand-in for outside code: EasyPermissions (EasyPermissions.hasPermissions). Own code, not the library's.
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for EasyPermissions (served on Maven Central but not on this build's class path), with
 * the one call the app makes: {@code EasyPermissions.hasPermissions(context, perms...)} answers
 * whether every permission is granted.
 */
public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
