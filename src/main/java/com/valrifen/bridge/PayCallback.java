package com.valrifen.bridge;

/**
 * Receives the pay service's answer on the caller's thread; null when the call failed.
 */
public interface PayCallback {
	void onPayResult(String result);
}
