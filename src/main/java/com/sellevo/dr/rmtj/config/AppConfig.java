package com.sellevo.dr.rmtj.config;

import android.os.Build;
import android.os.Handler;

import com.sellevo.dr.rmtj.model.ActivityRecord;

/**
 * SDK-wide settings, filled by DRSdk.initialize.
 */
public final class AppConfig {
	public static String appKey = "";
	public static String appUserId = "";
	public static float density = 1f;
	// Config (times) files older than this are deleted; cached images count as fresh this long.
	public static long fileExpireTime = 7L * 24 * 3600 * 1000;
	public static long imageCacheTime = 24L * 3600 * 1000;
	public static String gpuModel = "";
	public static Handler handler;
	public static Handler uiHandler;
	// Comma-separated meta-data keys read from offer apps; empty reads none.
	public static String metaDataKeys = "";
	public static ActivityRecord pendingRecord;
	public static int sdkVersion = Build.VERSION.SDK_INT;
	public static ActivityRecord serviceApp = new ActivityRecord("", "", "", "", "", "");
}
