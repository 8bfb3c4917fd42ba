/*
 * Receives the pay service binding for a PayClient. On connect it wraps the binder as IPay and
 * wakes a PayThread waiting on the client's lock. On disconnect it clears the reference, so the
 * next payAsync binds again.
 */
package com.valrifen.bridge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.velvinor.valrifen_apk.PayBinderStub;

class PayServiceConnection implements ServiceConnection {
    final PayClient owner;
    PayServiceConnection(PayClient owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName,
                                   IBinder paramIBinder) {
        synchronized (owner.lock) {
            owner.payService = PayBinderStub.asInterface(paramIBinder);
            System.out.println("onServiceConnected");
            owner.lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
        owner.payService = null;
        System.out.println("onServiceDisconnected");
    }
}
