package com.velrono.expert.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrono.expert.MyApplication;
import com.velrono.expert.listener.OnStateListener;
import com.zionstudio.videoapp.okhttp.CommonOkHttpClient;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataHandler;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataListener;
import com.zionstudio.videoapp.okhttp.request.CommonRequest;
import com.zionstudio.videoapp.okhttp.request.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class AppUtils {

    private static final String TAG = "AppUtils";

    private static final String CLIENT_ID = "velrono-app";
    private static final String CLIENT_SECRET = "velrono-secret";

    public static void showToast(final String text) {
        // A Toast needs a looper thread; calls from any other thread are posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic info only; NameNotFoundException is the "not installed"
            // answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Gets a new access token (client credentials) and keeps it in MyApplication, then calls
     * onStart(); onStop() when the token endpoint fails. Both on the main thread.
     */
    public static void refreshAuthToken(final OnStateListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", CLIENT_ID);
        params.put("client_secret", CLIENT_SECRET);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(ApiUrls.oauthTokenUrl, new RequestParams(params)),
                new DisposeDataHandler(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj, String responseString) {
                        try {
                            // A non-object body or a missing access_token or expires_in field
                            // throws a RuntimeException, which is caught below.
                            JsonObject json = new JsonParser().parse(responseString).getAsJsonObject();
                            MyApplication.getInstance().setToken(json.get("access_token").getAsString(),
                                    json.get("expires_in").getAsLong());
                        } catch (RuntimeException e) {
                            Log.e(TAG, "token解析失败：" + responseString);
                            listener.onStop();
                            return;
                        }
                        // Reached only after setToken succeeded; a parse failure calls onStop
                        // instead and returns early.
                        listener.onStart();
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Log.e(TAG, "获取token失败：" + reasonObj);
                        listener.onStop();
                    }
                }));
    }

    /** A file path for a file: or content: uri; content without a file column is copied to the cache. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri with no scheme is treated as a plain filesystem path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Asks for the DATA column; a null cursor, no row, a null path or a query exception
            // all fall through to copying.
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "查询图片路径失败", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each copy gets a new millisecond-stamped name under the cache dir; nothing here deletes
        // it.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        try {
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "复制图片失败", e);
            // A null stream from the resolver also lands here through the caught exception, giving
            // null just as a null uri does.
            return null;
        }
    }
}
