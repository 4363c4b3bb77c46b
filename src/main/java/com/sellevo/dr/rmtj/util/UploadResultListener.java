package com.sellevo.dr.rmtj.util;

import java.io.Closeable;

public final class UploadResultListener {
	public static void closeQuietly(Closeable closeable) {
		// Null is ignored. A failing close is logged and never thrown.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				Logger.error("close failed: " + e);
			}
		}
	}
}
