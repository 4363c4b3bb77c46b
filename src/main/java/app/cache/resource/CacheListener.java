package app.cache.resource;

import android.content.Context;

/**
 * Result of SdkGateway.queryOrderAsync, on the main thread: the list (null when the reply was
 * malformed), a network failure (onEmpty) or the SDK's error code.
 */
public interface CacheListener {

    void onSuccess(Context context, ProductList productList);

    void onEmpty();

    void onError(int errorCode);
}
