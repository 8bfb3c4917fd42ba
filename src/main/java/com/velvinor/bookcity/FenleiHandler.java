/*
 * Delivers page-load results to bookinfo_fenlei; only messages with what 2 are handled and all
 * others are ignored.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

class FenleiHandler extends Handler {
    final bookinfo_fenlei fenleiActivity;

    FenleiHandler(bookinfo_fenlei fenleiActivity) {
        this.fenleiActivity = fenleiActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // Success needs arg1 1 and a non-null byte[] payload, which is parsed before
                // loading is cleared; anything else clears loading and calls showError.
                if (message.arg1 == 1 && message.obj != null) {
                    byte[] data = (byte[]) message.obj;
                    fenleiActivity.parsePage(data);
                    fenleiActivity.loading = false;
                } else {
                    fenleiActivity.loading = false;
                    fenleiActivity.showError();
                }
                break;
        }
    }
}
