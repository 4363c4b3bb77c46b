package com.sellevo.dr.rmtj.deepscreen;

final class SpecialResultTask implements Runnable {
    private SpecialTask owner;
    private String url;

    SpecialResultTask(SpecialTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        this.owner.callback.callback(this.url);
    }
}
