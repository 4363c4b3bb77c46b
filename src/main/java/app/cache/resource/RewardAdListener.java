package app.cache.resource;

import android.content.Context;

/**
 * Callbacks from SdkGateway.queryRewardAsync.
 */
public interface RewardAdListener {

    void onReady();

    void onReward(Context context, CachedResourceList cachedResourceList);

    void onFailed(int status);
}
