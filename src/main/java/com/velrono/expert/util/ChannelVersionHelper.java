/*
 * Reads the app's channel name from manifest metadata and its version name and code from the
 * package manager, and compares two versions. Each reader falls back to an empty string or 0 when
 * the lookup fails. isVersionLower compares version codes first and uses the major and minor parts
 * of the version names only when the codes are equal.
 */
package com.velrono.expert.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ChannelVersionHelper {

    public String readMetaDataChannel(Context context, String metaKey) {
        String channelName = "";
        // Any exception in the lookup is swallowed and leaves the empty string, including the
        // NullPointerException that occurs when the manifest has no metadata bundle.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            /***
             * 获取AndroidManifest中的渠道channelName.
             * 注意：此处key要和AndroidManifest中设置的key一致
             */
            Object channelNameObject = appInfo.metaData.get(metaKey);
            // A key absent from the metadata yields null and keeps the empty default; values that
            // are not strings are converted with toString.
            if (channelNameObject != null) {
                channelName = channelNameObject.toString();
            }
        } catch (Exception e) {
        }

        Log.v("Corvin", "channelName:" + channelName);
        return channelName;
    }

    /*获取当前app的versionName*/
    public String getVersionName(Activity activity) {
        String version = "";
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi;

        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
            //获取得到versionName
            version = pi.versionName;
            Log.v("Corvin", "curVerName" + version);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;

    }

    public int getVersionCode(Activity activity) {
        int verCode = 0;
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi;

        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
            //获取得到versionCode
            verCode = pi.versionCode;
            Log.v("Corvin", "verCode:" + verCode);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Returns 0 when the package lookup fails, just as getVersionName returns an empty string.
        return verCode;
    }

    /**
     * 对比版本
     *
     * @param curVerCode 当前 versionCode
     * @param verCode    对比的 versionCode
     * @param curVerName 当前versionName
     * @param verName    对比的versionName
     * @return 是否低于对比的版本
     */
    public boolean isVersionLower(int curVerCode, int verCode, String curVerName, String verName) {
        boolean isLower = false;
        // A lower version code decides the result on its own; a higher one returns false without
        // looking at the names.
        if (curVerCode < verCode) {
            isLower = true;
        } else if (curVerCode == verCode) {

            // Only the first two dot-separated parts count, and a name with fewer than two parts
            // counts as 0.0. With equal codes, "1.2" against "1.10" compares minor 2 with 10 and
            // gives true, while "1.2.3" against "1.2.9" gives false.
            String[] curParts = curVerName.split("\\.");
            String[] parts = verName.split("\\.");
            int curMajor, curMinor, major, minor;
            curMajor = curMinor = major = minor = 0;

            // Both parts must be plain integers, because Integer.valueOf throws on anything else.
            if (curParts.length >= 2) {
                curMajor = Integer.valueOf(curParts[0]);
                curMinor = Integer.valueOf(curParts[1]);
            }
            if (parts.length >= 2) {
                major = Integer.valueOf(parts[0]);
                minor = Integer.valueOf(parts[1]);
            }
            if (curMajor < major) {
                isLower = true;

            } else if (curMajor == major && curMinor < minor) {
                isLower = true;
            }

        }
        return isLower;
    }
}
