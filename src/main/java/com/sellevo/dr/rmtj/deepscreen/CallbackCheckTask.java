/*
 * Builds the callback-check request from common params and the current token, encrypts them, then
 * appends them to the decoded base URL and the callbackcheck_encry.do path.
 */
package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

/**
 * 回调检测
 */
final class CallbackCheckTask implements Runnable {
    private Context  context;
    /**
     * Package-private so CallbackCheckResultPoster can reach it through its host reference.
     */
    final DRCallback callback;
    
    CallbackCheckTask(Context context, DRCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        String data = DeepScreenApi.buildCommonParams(context).concat("&token=").concat(DeepScreenApi.getToken());
        data = DeepScreenApi.encryptParams(context, data);
        
        String url = (DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/callbackcheck_encry.do?" + data);
        
        // The finished URL string is what reaches the callback; no request is sent here.
        DeepScreenApi.postToMain(new CallbackCheckResultPoster(this, url));
    }
}
