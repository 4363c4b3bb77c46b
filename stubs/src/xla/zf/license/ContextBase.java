// Stand-in for the ad SDK's core base class xla.zf.license.ContextBase: keeps the application context.
package xla.zf.license;

import android.content.Context;

public class ContextBase {

    protected Context context;

    protected ContextBase(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
