// Stand-in for the ad SDK's core xla.zf.license.AppVersion: the installed app's versionCode.
package xla.zf.license;

import android.content.Context;

public class AppVersion {

    public static int a(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
