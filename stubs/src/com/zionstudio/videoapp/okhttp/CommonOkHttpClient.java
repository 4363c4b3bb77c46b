// Stand-in for the okhttp wrapper library's CommonOkHttpClient (com.zionstudio.videoapp.okhttp).
package com.zionstudio.videoapp.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CommonOkHttpClient {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    private static final Gson gson = new Gson();

    public static Call get(Request request, DisposeDataHandler handler) {
        return send(request, handler);
    }

    public static Call post(Request request, DisposeDataHandler handler) {
        return send(request, handler);
    }

    private static Call send(Request request, final DisposeDataHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.mListener.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object parsed;
                String body = null;
                try {
                    body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + body);
                    }
                    parsed = handler.mClass != null ? gson.fromJson(body, handler.mClass) : new JsonParser().parse(body);
                    if (parsed == null || parsed instanceof JsonNull) {
                        throw new IOException("empty response");
                    }
                } catch (Exception e) {
                    parsed = e;
                } finally {
                    response.close();
                }
                final Object result = parsed;
                final String raw = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof Exception) {
                            handler.mListener.onFailure(result);
                        } else {
                            handler.mListener.onSuccess(result, raw);
                        }
                    }
                });
            }
        });
        return call;
    }
}
