/*
 * Builds the post-action URL from common params and the token, encrypted, behind the decoded base
 * URL and the post_action.do path. The URL string goes to the callback through
 * PostActionResultPoster and DeepScreenApi.postToMain.
 */
package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

/**
 * 任务提交激活
 */
final class PostActionTask implements Runnable {
    final DRCallback callback;
    private Context  context;
    
    PostActionTask(Context context, DRCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String data = DeepScreenApi.buildCommonParams(context).concat("&token=").concat(DeepScreenApi.getToken());
        
        data = DeepScreenApi.encryptParams(context, data);
        // The query part is already encrypted here, even though this path has no "_encry" suffix.
        String url = (DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/post_action.do?" + data);
        
        DeepScreenApi.postToMain(new PostActionResultPoster(this, url));
    }
}
