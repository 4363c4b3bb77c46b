package app.cache.resource;

/**
 * Runs SdkGateway.queryVersion off the main thread and reports on the main thread: onReady then
 * onReward for a non-empty list, else onFailed (0 no offers, -1 network, or the SDK's code).
 */
class LoadTask implements Runnable {

    private final SdkGateway gateway;
    private final int type, subType;
    private final RewardAdListener listener;

    LoadTask(SdkGateway gateway, int type, int subType, RewardAdListener listener) {
        this.gateway = gateway;
        this.type = type;
        this.subType = subType;
        this.listener = listener;
    }

    @Override
    public void run() {
        int code;
        try {
            final CachedResourceList list = gateway.queryVersion(type, subType);
            if (list != null && !list.isEmpty()) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    public void run() {
                        listener.onReady();
                        listener.onReward(gateway.getContext(), list);
                    }
                });
                return;
            }
            code = 0;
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
