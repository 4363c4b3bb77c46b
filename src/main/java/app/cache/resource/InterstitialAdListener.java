package app.cache.resource;

import android.content.Context;

/**
 * Callbacks from SdkGateway.queryInterstitialAsync.
 */
public interface InterstitialAdListener {

    void onClosed();

    void onShown(Context context, ContentInfoList contentInfoList);

    void onFailed(int status);
}
