/*
 * Runs one service payment off the calling thread. It waits for the bound service, adds the
 * merchant and user ids to the payment JSON and calls the service. It then unbinds and posts a
 * SuccessNotifier or FailureNotifier to the handler.
 */
package com.valrifen.bridge;

import android.os.Handler;

import org.json.JSONObject;

class PayThread extends Thread {
    final PayClient owner;

    private final String data;
    private final PayCallback callback;
    private final Handler handler;

    PayThread(PayClient owner, String data, PayCallback callback, Handler handler) {
        this.owner = owner;
        this.data = data;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            synchronized (owner.lock) {
                // The check runs under the same lock that onServiceConnected holds, so the notify
                // cannot fall between the check and the wait.
                if (owner.payService == null) {
                    owner.lock.wait();
                }
            }
            JSONObject localObject;
            if (data != null) {
                localObject = new JSONObject(data);
            } else {
                localObject = new JSONObject();
            }
            // These keys overwrite any merchant_id or user_id in data; for example {"amount":1}
            // gains both keys.
            localObject.put("merchant_id", owner.merchantId);
            localObject.put("user_id", owner.userId);
            owner.jsonParams = localObject.toString();
            String payResult = owner.payService.invoke(owner.jsonParams);
            owner.unbindPayService();
            if (callback != null) {
                System.out.println("handler:" + handler);
                handler.post(new SuccessNotifier(this, callback, payResult));
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            owner.unbindPayService();
            if (callback != null)
                handler.post(new FailureNotifier(this, callback));
        }
    }
}
