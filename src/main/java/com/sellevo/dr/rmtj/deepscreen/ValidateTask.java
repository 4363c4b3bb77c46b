package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.util.DRParams;

final class ValidateTask implements Runnable {
    private DRParams params;
    final DRCallback callback;
    private Context context;

    ValidateTask(DRParams params, Context context, DRCallback callback) {
        this.params = params;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("").append(this.params.get("type")).append("").append(this.params.get("")).append("&adid=").append(this.params.get("adid")).append("&");
        String query = buffer.toString() + DeepScreenApi.buildCommonParams(this.context);
        String encrypted = DeepScreenApi.encryptParams(this.context, query);
        final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/validate_encry.do?" + encrypted;
        DeepScreenApi.postToMain(new ValidateResultTask(this, url));
    }
}
