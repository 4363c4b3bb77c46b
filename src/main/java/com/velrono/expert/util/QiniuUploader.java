package com.velrono.expert.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONObject;

import java.io.File;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads files to qiniu storage. The upload host and the keys that sign the upload token are the
 * system properties qiniu.upHost, qiniu.accessKey and qiniu.secretKey.
 */
public class QiniuUploader {

    private static UploadManager uploadManager;
    private static String uploadHost;

    /** zone: the storage zone number; the hosts come from qiniu.upHost. */
    public static void upload(File file, String key, String bucket, int zone, UpCompletionHandler handler, UploadOptions options) {
        // A new token is signed per upload, so each gets its own one-hour deadline and scope.
        getUploadManager().put(file, key, createUploadToken(bucket, key), handler, options);
    }

    /**
     * Synchronized so concurrent uploads share one manager; it is rebuilt only when qiniu.upHost
     * changes.
     */
    private static synchronized UploadManager getUploadManager() {
        String host = System.getProperty("qiniu.upHost", "http://upload.example");
        if (uploadManager == null || !host.equals(uploadHost)) {
            uploadHost = host;
            boolean https = host.startsWith("https://");
            host = host.replaceFirst("^https?://", "").replaceAll("/+$", "");
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host}))
                    .useHttps(https)
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /** accessKey:urlsafe_base64(hmac_sha1(secretKey, encodedPutPolicy)):encodedPutPolicy, valid for an hour. */
    static String createUploadToken(String bucket, String key) {
        String accessKey = System.getProperty("qiniu.accessKey", "ak-local");
        String secretKey = System.getProperty("qiniu.secretKey", "sk-local");
        try {
            JSONObject policy = new JSONObject();
            // Scope "bucket" alone covers any key; "bucket:key" limits the token to that key.
            policy.put("scope", key == null ? bucket : bucket + ":" + key);
            // Unix seconds, now plus 3600.
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encodedPolicy = UrlSafeBase64.encodeToString(policy.toString().getBytes("UTF-8"));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            String sign = UrlSafeBase64.encodeToString(mac.doFinal(encodedPolicy.getBytes("UTF-8")));
            return accessKey + ":" + sign + ":" + encodedPolicy;
        } catch (Exception e) {
            // Encoding, algorithm and key errors surface unchecked, so upload throws rather than
            // calling the handler.
            throw new IllegalStateException("upload token", e);
        }
    }
}
