package app.cache.resource;

/**
 * Runs SdkGateway.queryProductList off the main thread for queryOrderAsync(type, page, pageSize)
 * and reports to the CacheListener on the main thread.
 */
class QueryTask implements Runnable {

    private final SdkGateway gateway;
    private final int type, page, pageSize;
    private final CacheListener listener;

    QueryTask(SdkGateway gateway, int type, int page, int pageSize, CacheListener listener) {
        this.gateway = gateway;
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            final ProductList list = gateway.queryProductList(page, pageSize, type);
            TaskDispatcher.getInstance().post(new Runnable() {
                public void run() {
                    listener.onSuccess(gateway.getContext(), list);
                }
            });
        } catch (final ApiException e) {
            TaskDispatcher.getInstance().post(new Runnable() {
                public void run() {
                    listener.onError(e.getCode());
                }
            });
        } catch (ApiError e) {
            TaskDispatcher.getInstance().post(new Runnable() {
                public void run() {
                    listener.onEmpty();
                }
            });
        }
    }
}
