/*
 * Posted to the caller's handler when a service payment fails, it reports a null result to the
 * callback.
 */
package com.valrifen.bridge;

class FailureNotifier implements Runnable {
    final PayThread thread;
    private final  PayCallback callback;

    FailureNotifier(PayThread thread, PayCallback callback) {
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onPayResult(null);
    }
}
