package com.sellevo.dr.rmtj.http;

/**
 * Receives the outcome of one HttpClient request.
 */
public interface ResponseHandler {
	/**
	 * code is the HTTP status. response need not be a String: CacheImageCallback treats a
	 * non-String response as a loaded image.
	 */
	void onSuccess(int code, String url, Object response);

	/**
	 * code and error describe a request that produced no usable response.
	 */
	void onFailure(int code, Throwable error);
}
