package com.sellevo.dr.rmtj.sdk;

/**
 * Hears whether the SDK's activation (DRSdk.initReq) succeeded.
 */
public interface DRInitListener {
	/**
	 * success is true only when the activation answer had code 200.
	 */
	void initCallback(boolean success);
}
