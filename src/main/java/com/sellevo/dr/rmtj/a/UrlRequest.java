package com.sellevo.dr.rmtj.a;

/**
 * A request: URL, optional form body (POST), timeout, and whether to bypass caches (refresh).
 */
public final class UrlRequest {
	public final String url;
	public String postBody;
	public int timeout = 15000;
	public boolean refresh;

	public UrlRequest(String url) {
		this.url = url;
	}

	public UrlRequest(String url, byte refresh) {
		this.url = url;
		this.refresh = true;
	}

	public UrlRequest(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public UrlRequest(String url, String postBody, byte refresh) {
		this.url = url;
		this.postBody = postBody;
		this.refresh = true;
	}
}
