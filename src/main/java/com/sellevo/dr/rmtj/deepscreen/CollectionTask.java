package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class CollectionTask implements Runnable {
    private int state;
    private String bundleIds;
    private String dels;
    private String reinstall;
    final DRCallback callback;
    private Context context;

    CollectionTask(int state, String bundleIds, String dels, String reinstall, Context context, DRCallback callback) {
        this.state = state;
        this.bundleIds = bundleIds;
        this.dels = dels;
        this.reinstall = reinstall;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String params = "state=" + this.state + "&" + "bundleids=" + this.bundleIds + "&" + "dels=" + this.dels + "&" + "reinstall=" + this.reinstall + "&" + DeepScreenApi.buildCommonParams(this.context);
        String encrypted = DeepScreenApi.encryptParams(this.context, params);
        final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/collection/v12_index_encry.do?" + encrypted;
        DeepScreenApi.postToMain(new CollectionResultTask(this, url));
    }
}
