// Stand-in for the EasyPermissions library (pub.devrel.easypermissions).
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        // Rationale ignored; the library can show it first.
        fragment.requestPermissions(perms, requestCode);
    }
}
