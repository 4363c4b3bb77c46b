// Stand-in for the ad SDK's xla.zf.fc.bridge.PermissionChecker: are the permissions the SDK needs granted?
package xla.zf.fc.bridge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import xla.zf.license.DebugSwitch;

public class PermissionChecker {

    private static final String[] NEEDED = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** True when every needed permission is granted; with logMissing, each missing one is logged. */
    public static boolean checkAll(Context context, boolean logMissing) {
        if (context == null) {
            return false;
        }
        boolean all = true;
        for (String p : NEEDED) {
            if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                all = false;
                if (!logMissing) {
                    break;
                }
                DebugSwitch.log(p);
            }
        }
        return all;
    }
}
