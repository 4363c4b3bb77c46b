package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sellevo.dr.rmtj.Device;
import com.sellevo.dr.rmtj.config.AppConfig;
import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.model.ActivityRecord;
import com.sellevo.dr.rmtj.install.PackageTracker;
import com.sellevo.dr.rmtj.c.ConfigStore;
import com.sellevo.dr.rmtj.util.DRParams;
import com.sellevo.dr.rmtj.util.DRUtil;
import com.sellevo.dr.rmtj.util.Logger;
import com.sellevo.dr.rmtj.util.SoLoader;

import java.net.URLEncoder;

public final class DeepScreenApi {
	static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static String getAppKey() {
		return AppConfig.appKey;
	}

	public static String buildSpaceVersionUrl(Context context) {
		String deviceCode = SoLoader.getDeviceCode(context);
		String cpuAbi = Build.CPU_ABI;
		return decodeString("") + "/deep_screen_api/space_version.do?" + "version=" + deviceCode + cpuAbi + "&" + "time=" + System.currentTimeMillis();
	}

	public static String encryptParams(Context context, String params) {
		String encrypted = "";
		try {
			encrypted = !SoLoader.loaded ? "" : URLEncoder.encode(
					Device.encode(context, params, Integer.parseInt(getAppId())), "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	public static void startShowEncry(final int adId, final Context context, final DRCallback callback) {
		new Thread(new ShowEncryTask(context, adId, callback)).start();
	}

	public static void startCollection(final Context context, final int state, final String installed, final String removed, final String running, final DRCallback callback) {
		new Thread(new CollectionTask(state, installed, removed, running, context, callback)).start();
	}

	public static void startCacheImg(final Context context, final DRCallback callback) {
		new Thread(new CacheImgTask(context, callback)).start();
	}

	public static void startDownloadReport(final Context context, final String adId, final DRCallback callback) {
		new Thread(new DownloadReportTask(adId, context, callback)).start();
	}

	private static void startSet(final DRCallback callback) {
		new Thread(new SetTask(callback)).start();
	}

	public static void startValidate(final DRParams params, final Context context, final DRCallback callback) {
		new Thread(new ValidateTask(params, context, callback)).start();
	}

	public static void setAppUserId(String userId) {
		AppConfig.appUserId = userId;
	}

	private static void startReportException(final String exceptionInfo, final Context context, final DRCallback callback) {
		new Thread(new ReportExceptionTask(exceptionInfo, context, callback)).start();
	}

	public static void setAppKeyAndUserId(String key, String userId) {
		AppConfig.appKey = key;
		AppConfig.appUserId = userId;
	}

	public static void startTrackedReport(final String runningProcesses, final String packageName, final int step, final Context context, final DRCallback callback) {
		new Thread(new CallbackReportTask(context, packageName, runningProcesses, step, callback)).start();
	}

	public static String buildPostExceptionUrl() {
		return decodeString("") + "/deep_screen_api/post_exception.do?" + System.currentTimeMillis();
	}

	public static String readAppKeyMeta(Context context) {
		String appKey = "";

		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData != null ? metaData.get("DR_APPKEY_HOT") : null;
			appKey = value != null ? String.valueOf(value) : "";
		} catch (PackageManager.NameNotFoundException e) {
		}

		return appKey;
	}

	// Each character pair holds two 'A'-based nibbles; the resulting byte is XORed with 0x7f.
	public static String decodeString(String encoded) {
		int length = encoded.length();
		String decoded = "";

		for (int i = 0; i < length; i += 2) {
			decoded = decoded + (char) ((encoded.charAt(i) - 65 << 4 | encoded.charAt(i + 1) - 65) ^ 127);
		}

		return decoded;
	}

	public static void startIndexedShow(final int index, final Context context, final DRCallback callback) {
		new Thread(new SpendScoreTask(index, context, callback)).start();
	}

	public static void startScore(Context context, DRCallback callback) {
		new Thread(new ScoreTask(context, callback)).start();
	}

	public static void startInstallReport(final Context context, final String adId, final DRCallback callback) {
		new Thread(new InstallReportTask(adId, context, callback)).start();
	}

	public static void startJump(DRParams params, Context context, DRCallback callback) {
		String type = params.get("type");
		String platform = params.get("");
		String adid = params.get("adid");
		String packageName = params.get("process_name");
		String activeNum = params.get("active_num");
		String activeTime = params.get("active_time");
		String itemName = params.get("cur_note");
		String price = params.get("runtime");
		String link = params.get("url");
		String desc = params.get("title");
		desc = DRUtil.isEmpty(desc)?"":desc;
		ActivityRecord record = new ActivityRecord(desc, adid, platform, itemName, packageName, price);
		
		if (DRUtil.isPackageInstalled(context, packageName)) {
            DRUtil.launchApp(context, record);
        }else{
        	PackageTracker.getInstance(context).startDownload(desc, link, adid);
        	AppConfig.pendingRecord = record;
        }
		
		new Thread(new JumpTask(type, platform, adid, context, packageName, activeNum, activeTime, callback)).start();
	}

	static void postToMain(Runnable runnable) {
		try {
			mainHandler.post(runnable);
		} catch (Exception e) {
			Logger.d("Handler has an exception:" + e.getMessage());
		}

	}

	private static void postOpenAppReport(final String processes, Context context, final DRCallback callback) {
		new Thread(new OpenAppReportTask(processes, context, callback)).start();
	}

	public static String getBaseUrl() {
		return "";
	}

	public static String buildCommonParams(Context context) {
		String params = "appid=" + getAppId() + "&uid=" + getUserId() + "&appuserid=" + AppConfig.appUserId;
		params += DeviceInfo.getDeviceInfoQuery(context);
		return params;
	}

	private static String lookupParam(String key) {
		return "appid".equals(key) ? getAppId() : ("uid".equals(key) ? getUserId() : ("appuserid".equals(key) ? AppConfig.appUserId : null));
	}

	public static void startStatus(final Context context, final DRCallback callback) {
		new Thread(new PostActionTask(context, callback)).start();
	}

	public static String getAppId() {
		return String.valueOf(parseKeyBits() & 4294967295L);
	}

	public static void startSpecial(final Context context, final DRCallback callback) {
		new Thread(new SpecialTask(context, callback)).start();
	}

	public static String getToken() {
		ConfigStore store = ConfigStore.getInstance();
		String token = store.readProperty("TOKEN", "token");
		return token == null ? "" : token;
	}

	public static void startActive(Context context, DRCallback callback) {
		new Thread(new ActiveTask(context, callback)).start();
	}

	private static String buildAppParams() {
		return "appid=" + getAppId() + "&uid=" + getUserId() + "&appuserid=" + AppConfig.appUserId;
	}

	private static void startScreenInfo(final Context context, final DRCallback callback) {
		new Thread(new CallbackCheckTask(context, callback)).start();
	}

	private static String getUserId() {
		return String.valueOf(parseKeyBits() >> 32 & 4294967295L);
	}

	// Packs the 16 hex digits of the app key into a long: low half is the app id, high half the user id.
	private static long parseKeyBits() {
		long result = 0L;
		int i = 0;
		short[] keyBytes = new short[8];
		if (AppConfig.appKey.length() == 16) {
			for (int pos = 0; pos < 16; pos += 2) {
				short value = Short.parseShort(AppConfig.appKey.substring(pos, pos + 2), 16);
				keyBytes[pos / 2] = value;
			}

			short[] mask = new short[]{0, 0, 0, 0, 0, 0, 0, 0};

			for (int pos = 0; pos < 16; pos += 2) {
				mask[pos / 2] = 0;
			}

			short[] shuffled = new short[]{0, 0, 0, 0, 0, 0, 0, 0};
			int[] keyIndices = {};

			for (int pos = 0; pos < 8; ++pos) {
				shuffled[keyIndices[pos]] = (short) (keyBytes[pos] ^ mask[pos]);
			}

			for (i = 0; i < 8; ++i) {
				result += (long) shuffled[7 - i] << (i << 3);
			}
		}

		return result;
	}
}
