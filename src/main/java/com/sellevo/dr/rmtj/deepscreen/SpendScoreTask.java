/*
 * Builds a spend request URL. The type and amount are put ahead of the common params, and the
 * whole query is encrypted. The decoded base URL and the score_encry.do path go in front, and
 * SpendResultPoster hands the URL to the callback.
 */
package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

/**
 * 扣除积分任务
 */
final class SpendScoreTask implements Runnable {
    final DRCallback callback;
    private Context  context;
    /**
     * The amount to spend, written straight into the query.
     */
    private int      value;
    
    SpendScoreTask(int value, Context context, DRCallback callback) {
        this.value = value;
        this.context = context;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // For value 50 this begins "type=spend&value=50&", followed by the common params.
        String data = "type=spend&value=" + value + "&" + DeepScreenApi.buildCommonParams(context);
        
        data = DeepScreenApi.encryptParams(context, data);
        String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/score_encry.do?" + data;
        
        DeepScreenApi.postToMain(new SpendResultPoster(this, url));
    }
}
