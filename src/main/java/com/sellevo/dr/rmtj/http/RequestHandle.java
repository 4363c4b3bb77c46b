package com.sellevo.dr.rmtj.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sellevo.dr.rmtj.a.UrlRequest;
import com.sellevo.dr.rmtj.c.ConfigStore;
import com.sellevo.dr.rmtj.c.FileStorage;
import com.sellevo.dr.rmtj.deepscreen.DeepScreenApi;
import com.sellevo.dr.rmtj.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * One request for a URL and every handler waiting for it. A handler added after the answer came
 * gets that same answer.
 */
public final class RequestHandle implements Runnable {
	private final UrlRequest request;
	private final HttpCallback callback;
	private final boolean bitmap;
	private final int tries;
	private final List<ResponseHandler> handlers = new ArrayList<>();
	private boolean done;
	private volatile boolean cancelled;
	private Object response;
	Future<?> future;

	RequestHandle(UrlRequest request, HttpCallback callback, ResponseHandler handler, boolean bitmap, int tries) {
		this.request = request;
		this.callback = callback;
		this.bitmap = bitmap;
		this.tries = tries;
		handlers.add(handler);
	}

	public void addHandler(ResponseHandler handler) {
		synchronized (this) {
			if (!done) {
				handlers.add(handler);
				return;
			}
		}
		deliver(handler);
	}

	void cancel() {
		cancelled = true;
		if (future != null) {
			future.cancel(true);
		}
	}

	@Override
	public void run() {
		Object result = null;
		for (int i = 0; i < tries && result == null && !cancelled; i++) {
			result = fetch();
		}
		List<ResponseHandler> waiting;
		synchronized (this) {
			done = true;
			response = result;
			waiting = new ArrayList<>(handlers);
			handlers.clear();
		}
		HttpClient.finished(this);
		for (ResponseHandler handler : waiting) {
			deliver(handler);
		}
	}

	private void deliver(final ResponseHandler handler) {
		if (cancelled || callback == null) {
			return;
		}
		HttpUploader.MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(handler, request.url, response, response == null ? -1 : 200);
			}
		});
	}

	// Fetches the body (text or bitmap); on success stores text on disk and the fetch time that
	// DRUtil.isExpired reads. Null on any failure.
	private Object fetch() {
		HttpResponse answer = null;
		try {
			answer = HttpUploader.execute(request);
			if (answer.content == null) {
				return null;
			}
			Object result;
			String timeKey;
			if (bitmap) {
				result = BitmapFactory.decodeStream(answer.content);
				timeKey = "time";
			} else {
				result = HttpUploader.readText(answer.content);
				FileStorage.saveText((String) result, request.url);
				timeKey = "time_" + DeepScreenApi.getAppId();
			}
			if (result != null) {
				ConfigStore.getInstance().saveProperty(request.url, timeKey, String.valueOf(System.currentTimeMillis()));
			}
			return result;
		} catch (Exception e) {
			Logger.error("HttpClient", "request failed " + request.url + ": " + e);
			return null;
		} finally {
			if (answer != null) {
				answer.close();
			}
		}
	}
}
