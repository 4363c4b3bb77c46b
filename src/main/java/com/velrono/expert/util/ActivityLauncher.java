package com.velrono.expert.util;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {

    /** Starts the activity named by className with one string extra. */
    public static void startActivityWithString(Context context, String className, String key, String value) {
        Intent intent = new Intent();
        // The class is resolved inside the given context's own package, so className must be a
        // fully qualified class of this app.
        intent.setClassName(context, className);
        intent.putExtra(key, value);
        if (!(context instanceof android.app.Activity)) {
            // A non-activity context has no task to start into; without NEW_TASK, startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
