package com.sellevo.dr.rmtj;

import android.content.Context;
import android.util.Base64;

/**
 * Stand-in for the DR SDK's native library (libjni_mantou.so behind this JNI class), which encodes
 * the SDK's request parameters. Not the real encoding: a reversible one that the stand-in DR server
 * (stubs/host/standin/DrServer) decodes: "&lt;appId&gt;." + URL-safe Base64 (no padding, no wrap) of the
 * UTF-8 bytes, byte i XORed with (appId * 31 + i * 7 + 90) &amp; 0xff.
 */
public final class Device {
    public static String encode(Context context, String params, int appId) throws Exception {
        byte[] bytes = params.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (appId * 31 + i * 7 + 90) & 0xff;
        }
        return appId + "." + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
