package com.sellevo.dr.rmtj.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An answer: status code, headers (names case-insensitive), and the body stream (null unless 2xx).
 */
public final class HttpResponse {
	public final int code;
	public final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	public final InputStream content;
	private final HttpURLConnection connection;

	HttpResponse(HttpURLConnection connection) throws IOException {
		this.connection = connection;
		this.code = connection.getResponseCode();
		for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
			if (e.getKey() != null) {
				headers.put(e.getKey(), e.getValue());
			}
		}
		this.content = code / 100 == 2 ? connection.getInputStream() : null;
	}

	public void close() {
		connection.disconnect();
	}
}
