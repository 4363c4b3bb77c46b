package com.sellevo.dr.rmtj.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sellevo.dr.rmtj.c.ConfigStore;
import com.sellevo.dr.rmtj.config.AppConfig;
import com.sellevo.dr.rmtj.deepscreen.DeepScreenApi;
import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.http.HttpUploader;
import com.sellevo.dr.rmtj.util.DRParams;
import com.sellevo.dr.rmtj.util.DRUtil;
import com.sellevo.dr.rmtj.util.Logger;
import com.sellevo.dr.rmtj.util.SoLoader;
import com.sellevo.dr.rmtj.util.StartActiveCallback;

import org.json.JSONObject;

/**
 * The SDK's entry points. Each DeepScreenApi task builds a request URL; the SDK requests it and
 * hands the answer on. Callbacks run on the main thread.
 */
public final class DRSdk {
	private static final String TAG = "DRSdk";

	/**
	 * Sets up handlers, the app key (meta-data DR_APPKEY_HOT), the user id (channel) and the
	 * native encoder.
	 */
	public static void initialize(Context context, boolean debug, String channel) {
		// Logging is switched first, so debug output from the steps below follows the flag.
		Logger.enabled = debug;
		AppConfig.handler = new Handler(Looper.getMainLooper());
		// Both handlers are the same main-thread handler.
		AppConfig.uiHandler = AppConfig.handler;
		AppConfig.density = context.getResources().getDisplayMetrics().density;
		AppConfig.gpuModel = ConfigStore.getInstance().getPreference(context, "GPU_MODEL");
		DeepScreenApi.setAppKeyAndUserId(DeepScreenApi.readAppKeyMeta(context), channel);
		// A failed load is only logged. SoLoader.loaded then stays false, and parameters encode to
		// "".
		SoLoader.load();
		ConfigStore.deleteExpiredFiles();
	}

	/**
	 * Activates the SDK; the listener hears the result. cacheImages also caches the offer images.
	 */
	public static void initReq(Context context, DRInitListener listener, boolean cacheImages) {
		// The callback requests the activation URL and stores the token when the answer has code
		// 200.
		DeepScreenApi.startActive(context, new StartActiveCallback(context, listener));
		// This extra step runs only when cacheImages is set.
		if (cacheImages) {
			DRUtil.initAnalytics(context);
		}
	}

	/**
	 * Fetches the offer list of the given type; the callback gets the answer's JSON.
	 */
	public static void getData(int type, Context context, final DRCallback callback) {
		DeepScreenApi.startShowEncry(type, context, send(new DRCallback() {
			@Override
			public void callback(String json) {
				// An empty answer is only logged. In that case the caller's callback is not
				// called.
				if (DRUtil.isEmpty(json)) {
					Logger.error(TAG, "offer list failed");
				} else {
					callback.callback(json);
				}
			}
		}));
	}

	/** Reports a click on an offer (type, adid). */
	public static void onAdClicked(DRParams params, Context context) {
		DeepScreenApi.startValidate(params, context, send(log("click report")));
	}

	/**
	 * Claims an offer step (process_name, step); the callback gets the server's message when the
	 * claim is accepted, otherwise the message is toasted.
	 */
	public static void onAdCallback(DRParams params, final Context context, final DRCallback callback) {
		// The same package name is passed as both process-name arguments below.
		String processName = params.get(DRParams.PKG_NAME);
		String step = params.get(DRParams.STEP);
		// A step that is not all digits is sent as -1.
		DeepScreenApi.startTrackedReport(processName, processName, step.matches("\\d+") ? Integer.parseInt(step) : -1, context, send(new DRCallback() {
			@Override
			public void callback(String text) {
				// The fallback message is toasted when the answer can't be parsed or has no msg.
				String msg = "领取失败";
				try {
					JSONObject json = new JSONObject(text);
					msg = json.optString("msg", msg);
					// Only code 200 reaches the caller. Any other code, or unreadable JSON, toasts
					// msg instead.
					if (json.optInt("code") == 200) {
						callback.callback(msg);
						return;
					}
				} catch (Exception e) {
					Logger.error(TAG, "step report failed: " + text);
				}
				DRUtil.showToast(context, msg);
			}
		}));
	}

	/** Opens the offer's app, or downloads it, and reports the jump. */
	public static void onAdJumped(DRParams params, Context context) {
		DeepScreenApi.startJump(params, context, send(log("jump report")));
	}

	// A callback that requests the URL it gets and hands the answer to reply.
	private static DRCallback send(final DRCallback reply) {
		return new DRCallback() {
			@Override
			public void callback(String url) {
				// DeepScreenApi tasks hand over a URL, not an answer, so send performs the request
				// and passes the answer on.
				HttpUploader.request(url, reply);
			}
		};
	}

	/**
	 * This reply only logs the answer at debug level, for reports whose answer is not used.
	 */
	private static DRCallback log(final String what) {
		return new DRCallback() {
			@Override
			public void callback(String text) {
				Logger.log(TAG, what + ": " + text);
			}
		};
	}
}
