// Stand-in for the ad SDK's core xla.zf.license.DebugSwitch: logging that the SDK's setLogEnabled turns on.
package xla.zf.license;

import android.util.Log;

public class DebugSwitch {

    private static final String TAG = "AdSdk";
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String text) {
        if (enabled) {
            Log.d(TAG, String.valueOf(text));
        }
    }

    public static void a(Throwable e) {
        if (enabled) {
            Log.w(TAG, e);
        }
    }
}
