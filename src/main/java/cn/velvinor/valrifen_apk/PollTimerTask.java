package cn.velvinor.valrifen_apk;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {
    final ValrifenActivity activity;

    PollTimerTask(ValrifenActivity valrifenActivity) {
        this.activity = valrifenActivity;
    }

    public void run() {
        this.activity.handler.obtainMessage(100).sendToTarget();
    }
}
