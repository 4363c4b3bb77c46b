package com.sellevo.dr.rmtj.util;

import android.content.Context;

import com.sellevo.dr.rmtj.c.ConfigStore;
import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.http.HttpUploader;
import com.sellevo.dr.rmtj.sdk.DRInitListener;

import org.json.JSONObject;

/**
 * Requests the activation URL; a {"code":200,"token":...} answer stores the token that later
 * reports send, and the listener (if any) hears whether activation succeeded.
 */
public final class StartActiveCallback implements DRCallback {
	private final Context context;
	private final DRInitListener listener;

	StartActiveCallback(Context context) {
		// With no listener, the result is only logged, and on success the token is stored.
		this(context, null);
	}

	public StartActiveCallback(Context context, DRInitListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void callback(String url) {
		// The given string is the activation URL. The answer arrives in the inner callback.
		HttpUploader.request(url, new DRCallback() {
			@Override
			public void callback(String text) {
				boolean ok = false;
				try {
					JSONObject json = new JSONObject(text);
					// Only code 200 counts, and the token is stored only then.
					ok = json.optInt("code") == 200;
					if (ok) {
						ConfigStore.getInstance().saveProperty("TOKEN", "token", json.optString("token"));
					}
				} catch (Exception e) {
					// An unreadable answer leaves ok false, so the listener still hears false.
					Logger.error("DRUtil", "activation failed: " + text);
				}
				Logger.info("DRUtil", "activation " + ok);
				// Reached on every answer, so a listener hears exactly one result per answer.
				DRUtil.postInitListener(listener, ok);
			}
		});
	}
}
