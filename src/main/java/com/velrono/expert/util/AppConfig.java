package com.velrono.expert.util;

import android.os.Environment;

import java.io.File;

public class AppConfig {

    /** This install's fixed id, sent to the backend as phoneId; set by MyApplication. */
    public static String phoneId = "";

    /**
     * Read once at class load; the trailing slash lets file names be appended directly.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory().toString() + File.separator + "cfdb/";

    public static String qrCodeFileName = "qrcode_invite.png";

    /**
     * Built at class load from cacheDir; reassigning cacheDir later does not update it.
     */
    public static String qrCodePath = cacheDir + qrCodeFileName;

    /** Text from queryAppConfig. */
    public static String shareText = "";

    /** Where uploaded images are served, followed by their upload key. */
    public static String imageBaseUrl = "http://files.example/files/";

    /** The update APK URL from queryUpgrade, downloaded by DownloadService. */
    public static String updateApkUrl = "";

    /** When the last feedback was sent. */
    public static long lastFeedbackTime;

    /**
     * Both stay 0 until assigned.
     */
    public static int typeNormal;

    public static int typeSpecial;
}
