package com.sellevo.dr.rmtj.deepscreen;

final class CacheImgResultTask implements Runnable {
    private CacheImgTask owner;
    private String url;

    CacheImgResultTask(CacheImgTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        this.owner.callback.callback(this.url);
    }
}
