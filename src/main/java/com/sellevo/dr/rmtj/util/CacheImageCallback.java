package com.sellevo.dr.rmtj.util;

import com.sellevo.dr.rmtj.c.ImageLoader;
import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the image list URL through the loader, then each image in the answer's "images", so they
 * sit in its caches.
 */
final class CacheImageCallback implements DRCallback, ResponseHandler {
	private final ImageLoader loader;

	CacheImageCallback(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void callback(String url) {
		// This same object handles both the list answer and each image; the two are told apart by
		// the response type.
		loader.load(url, this);
	}

	@Override
	public void onSuccess(int code, String url, Object response) {
		// A non-String response is taken as a loaded image, and handling ends here.
		if (!(response instanceof String)) {
			Logger.info("DRUtil", "image cached " + url);
			return;
		}
		try {
			JSONArray images = new JSONObject((String) response).optJSONArray("images");
			// A missing "images" array loads nothing.
			for (int i = 0; images != null && i < images.length(); i++) {
				// An entry that fails to read throws and ends the loop, so later images are
				// skipped.
				loader.load(images.getString(i), this);
			}
		} catch (Exception e) {
			Logger.error("DRUtil", "image list unreadable: " + e);
		}
	}

	@Override
	public void onFailure(int code, Throwable error) {
		Logger.error("DRUtil", "image cache failed " + code + ": " + error);
	}
}
