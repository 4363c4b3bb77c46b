package com.sellevo.dr.rmtj.http;

/**
 * Called on the main thread once per handler of a finished request; errorCode is -1 on error.
 */
public interface HttpCallback {
	void onResponse(ResponseHandler handler, String url, Object response, int errorCode);
}
