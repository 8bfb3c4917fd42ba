package com.velvinor.user;

public interface IntPairCallback {
	/**
	 * Delivers two integers; each caller decides what they mean.
	 */
	void onResult(int first, int second);
};
