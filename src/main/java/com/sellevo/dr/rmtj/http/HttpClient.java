package com.sellevo.dr.rmtj.http;

import com.sellevo.dr.rmtj.a.UrlRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous requests on a small pool of daemon threads; answers reach the HttpCallback on the
 * main thread, once for each handler of the returned RequestHandle.
 */
public final class HttpClient {
	private static ExecutorService executor;
	private static final List<RequestHandle> handles = new ArrayList<>();

	public static synchronized void init() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "drsdk-http");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
	}

	private static synchronized RequestHandle start(RequestHandle handle) {
		init();
		handles.add(handle);
		handle.future = executor.submit(handle);
		return handle;
	}

	static synchronized void finished(RequestHandle handle) {
		handles.remove(handle);
	}

	public static RequestHandle getText(UrlRequest request, HttpCallback callback, ResponseHandler handler) {
		return start(new RequestHandle(request, callback, handler, false, 1));
	}

	public static RequestHandle getBitmap(UrlRequest request, HttpCallback callback, ResponseHandler handler) {
		return start(new RequestHandle(request, callback, handler, true, 1));
	}

	public static RequestHandle request(UrlRequest request, HttpCallback callback, ResponseHandler handler) {
		return start(new RequestHandle(request, callback, handler, false, 1));
	}

	// retry: a failed post is sent once more.
	public static RequestHandle post(UrlRequest request, HttpCallback callback, boolean retry, ResponseHandler handler) {
		return start(new RequestHandle(request, callback, handler, false, retry ? 2 : 1));
	}

	public static synchronized void cancelAll() {
		for (RequestHandle handle : handles) {
			handle.cancel();
		}
		handles.clear();
	}
}
