/*
 * Broadcast receiver for the result of one sent message. It shows a failure toast naming its
 * message, then either closes the sending progress or asks the activity to send the next message.
 */
package com.velvinor.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class SmsSentReceiver extends BroadcastReceiver {
    final RecommendFriendsSMS activity;
    private Context context;
    private String message;
    private int partIndex;

    public SmsSentReceiver(RecommendFriendsSMS recommendfriendssms,
            Context context1, String s, int i) {
        this.activity = recommendfriendssms;
        context = context1;
        message = s;
        partIndex = i;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        switch (getResultCode()) {
            case -1:
                break;

            default:
                Toast.makeText(context, "短信发送失败：" + message, Toast.LENGTH_SHORT).show();
                break;
        }
        // A partIndex of -1 or a set sendFinished means the batch is done, and the sending dialog
        // closes with a completion toast. Otherwise sendNext continues the chain, so each send
        // starts only after the previous result arrives.
        if (partIndex == -1) {
            if (activity.sendingDialog != null) {
                activity.sendingDialog.dismiss();
                Toast.makeText(context, "短信发送完成", Toast.LENGTH_SHORT).show();
            }
        } else if (activity.sendFinished) {
            if (activity.sendingDialog != null) {
                activity.sendingDialog.dismiss();
                Toast.makeText(context, "短信发送完成", Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.sendNext();
        }
    }
}
