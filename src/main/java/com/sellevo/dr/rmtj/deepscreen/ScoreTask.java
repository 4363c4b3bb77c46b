package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class ScoreTask implements Runnable {
    final DRCallback callback;
    private Context context;

    ScoreTask(Context context, DRCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String params = "type=get&" + DeepScreenApi.buildCommonParams(this.context);
        String encrypted = DeepScreenApi.encryptParams(this.context, params);
        final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/score_encry.do?" + encrypted;
        DeepScreenApi.postToMain(new ResultPoster(this, url));
    }
}
