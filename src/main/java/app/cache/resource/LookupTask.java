package app.cache.resource;

/**
 * Runs SdkGateway.submitOrder (the detail query) off the main thread and reports to the
 * ItemListener on the main thread.
 */
class LookupTask implements Runnable {

    private final SdkGateway gateway;
    private final ProductInfo item;
    private final ItemListener listener;

    LookupTask(SdkGateway gateway, ProductInfo item, ItemListener listener) {
        this.gateway = gateway;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            final ItemDetail detail = gateway.submitOrder(item);
            TaskDispatcher.getInstance().post(new Runnable() {
                public void run() {
                    listener.onSuccess(gateway.getContext(), detail);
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
