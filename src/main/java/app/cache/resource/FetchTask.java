package app.cache.resource;

/**
 * Runs SdkGateway.queryProfile off the main thread and reports on the main thread: onShown for a
 * non-empty list, onClosed for none, onFailed (-1 network, or the SDK's code).
 */
class FetchTask implements Runnable {

    private final SdkGateway gateway;
    private final int page, type;
    private final InterstitialAdListener listener;

    FetchTask(SdkGateway gateway, int page, int type, InterstitialAdListener listener) {
        this.gateway = gateway;
        this.page = page;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        int code;
        try {
            final ContentInfoList list = gateway.queryProfile(page, type);
            TaskDispatcher.getInstance().post(new Runnable() {
                public void run() {
                    if (list != null && !list.isEmpty()) {
                        listener.onShown(gateway.getContext(), list);
                    } else {
                        listener.onClosed();
                    }
                }
            });
            return;
        } catch (ApiException e) {
            code = e.getCode();
        } catch (ApiError e) {
            code = -1;
        }
        final int status = code;
        TaskDispatcher.getInstance().post(new Runnable() {
            public void run() {
                listener.onFailed(status);
            }
        });
    }
}
