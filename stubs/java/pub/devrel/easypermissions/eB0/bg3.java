// Stand-in for outside code: EasyPermissions, obfuscated name the app uses. Own code, not the library's.
package pub.devrel.easypermissions.eB0;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for EasyPermissions' permission check (served on Maven Central but not on this build's
 * class path), under the obfuscated name the app calls: {@code new bg3().eB0(context, perms...)}
 * answers whether every permission is granted.
 */
public class bg3 {

    public boolean eB0(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
