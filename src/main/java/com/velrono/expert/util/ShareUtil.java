package com.velrono.expert.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Sends an image to the share screen of WeChat (moments, friend), QQ, Qzone or Weibo. The image
 * goes through the app's FileProvider.
 */
public class ShareUtil {

    /**
     * Must equal the FileProvider authority in the manifest; getUriForFile throws for paths
     * outside its configured roots.
     */
    private static final String AUTHORITY = "com.velrono.expert.fileprovider";

    public static void shareImageToWeChatMoments(Context context, String path) {
        shareImage(context, path, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    public static void shareImageToWeChatFriend(Context context, String path) {
        shareImage(context, path, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static void shareImageToQq(Context context, String path) {
        shareImage(context, path, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    public static void shareImageToQzone(Context context, String path) {
        shareImage(context, path, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    }

    public static void shareImageToWeibo(Context context, String path) {
        shareImage(context, path, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
    }

    private static void shareImage(Context context, String path, String packageName, String className) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Explicit component: when that app or activity is missing, startActivity throws
        // ActivityNotFoundException.
        intent.setComponent(new ComponentName(packageName, className));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            // A non-activity context needs NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Grants read access to the whole target package, not only the activity receiving this
        // intent.
        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
