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
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            /***
             * 获取AndroidManifest中的渠道channelName.
             * 注意：此处key要和AndroidManifest中设置的key一致
             */
            Object channelNameObject = appInfo.metaData.get(metaKey);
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
        if (curVerCode < verCode) {
            isLower = true;
        } else if (curVerCode == verCode) {

            String a[] = curVerName.split("\\.");
            String b[] = verName.split("\\.");
            int a1, a2, b1, b2;
            a1 = a2 = b1 = b2 = 0;

            if (a.length >= 2) {
                a1 = Integer.valueOf(a[0]);
                a2 = Integer.valueOf(a[1]);
            }
            if (b.length >= 2) {
                b1 = Integer.valueOf(b[0]);
                b2 = Integer.valueOf(b[1]);
            }
            if (a1 < b1) {
                isLower = true;

            } else if (a1 == b1 && a2 < b2) {
                isLower = true;
            }

        }
        return isLower;
    }
}
