package app.cache.resource;

import android.content.Context;

/**
 * Result of SdkGateway.queryProductAsync, on the main thread: the detail (null when the reply was
 * malformed), a network failure (onEmpty) or the SDK's error code.
 */
public interface ItemListener {

    void onSuccess(Context context, ItemDetail detail);

    void onEmpty();

    void onError(int errorCode);
}
