/*
 * Posted by PayThread to the caller's handler, it passes the service's result string to the
 * callback on that handler's thread.
 */
package com.valrifen.bridge;

class SuccessNotifier implements Runnable {
    final PayThread thread;
    private final PayCallback callback;
    private final String result;

    SuccessNotifier(PayThread thread, PayCallback callback, String result) {
        this.thread = thread;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onPayResult(result);
    }
}
