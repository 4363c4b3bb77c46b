package app.cache.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import xla.zf.license.StringDecoder;

/**
 * Done once before the first order: hands CacheNotifier to the SDK class (found by reflection) as
 * its event sink, and forwards package installs to SdkGateway.handleIntent.
 */
public class ReflectionLoader {

    private static boolean installed;

    public static synchronized void install(Context context) throws Exception {
        if (!installed) {
            Class clazz = ReflectionLoader.class.getClassLoader().loadClass(StringDecoder.sdkClassName());
            clazz.getMethod(StringDecoder.installMethodName(), Handler.Callback.class).invoke(null, CacheNotifier.getInstance());
            final Context app = context.getApplicationContext();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    SdkGateway.getInstance(app).handleIntent(intent);
                }
            }, filter);
            installed = true;
        }
    }
}
