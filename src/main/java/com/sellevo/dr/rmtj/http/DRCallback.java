package com.sellevo.dr.rmtj.http;

/**
 * Receives a text: a request URL built by the SDK, or a server response.
 */
public interface DRCallback {
	void callback(String text);
}
