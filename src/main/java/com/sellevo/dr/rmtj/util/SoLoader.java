package com.sellevo.dr.rmtj.util;

import android.content.Context;
import android.provider.Settings;

import com.sellevo.dr.rmtj.Device;
import com.sellevo.dr.rmtj.b.SoNotFoundException;

/**
 * Loads the native encoder (class Device, whose initialisation loads the library); loaded tells
 * whether it is usable. Without it the SDK's parameters encode to "".
 */
public final class SoLoader {
	/**
	 * Written only by load(). It stays false unless the class initialises.
	 */
	public static boolean loaded;

	public static void load() {
		try {
			// Forces Device's static initialisation, which loads the library. Any Throwable,
			// including UnsatisfiedLinkError, leaves loaded false.
			Class.forName(Device.class.getName(), true, SoLoader.class.getClassLoader());
			loaded = true;
		} catch (Throwable e) {
			Logger.error(new SoNotFoundException(String.valueOf(e)).getMessage());
		}
	}

	// The device's Android id, "" when it has none.
	public static String getDeviceCode(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
