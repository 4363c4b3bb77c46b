package com.sellevo.dr.rmtj.deepscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import com.sellevo.dr.rmtj.config.AppConfig;
import com.sellevo.dr.rmtj.util.DRUtil;

import java.net.URLEncoder;

/**
 * The device fields sent with every request, and the GPU probe: with an activity, no GPU model
 * yet and OpenGL ES reported by the device, a 1x1 GlInfoView in the activity reads GL_RENDERER.
 */
public final class DeviceInfo {
	static GlInfoView holder;
	private static boolean probing;

	public static String getDeviceInfoQuery(Context context) {
		if (context instanceof Activity && DRUtil.isEmpty(AppConfig.gpuModel) && !probing && hasGl(context)) {
			probing = true;
			AppConfig.uiHandler.post(new ViewAttachTask((Activity) context));
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return "&andid=" + encode(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
				+ "&model=" + encode(Build.MODEL) + "&brand=" + encode(Build.BRAND) + "&osver=" + encode(Build.VERSION.RELEASE)
				+ "&sdk=" + Build.VERSION.SDK_INT + "&sw=" + dm.widthPixels + "&sh=" + dm.heightPixels
				+ "&gpu=" + encode(AppConfig.gpuModel) + "&pkg=" + context.getPackageName() + "&net=" + getNetwork(context);
	}

	public static View getContentView(Activity activity) {
		return activity.getWindow().getDecorView().findViewById(android.R.id.content);
	}

	private static boolean hasGl(Context context) {
		ConfigurationInfo info = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo();
		return info != null && info.reqGlEsVersion > 0;
	}

	private static String getNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null || !info.isConnected() ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
