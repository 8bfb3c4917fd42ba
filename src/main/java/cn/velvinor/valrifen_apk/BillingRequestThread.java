package cn.velvinor.valrifen_apk;

class BillingRequestThread extends Thread {
    final ValrifenActivity activity;
    final String request;

    BillingRequestThread(ValrifenActivity valrifenActivity, String request) {
        this.activity = valrifenActivity;
        this.request = request;
    }

    public void run() {
        String postResponse;
        postResponse = this.activity.postRequest(
                "http://app.billing.example/billing/services", this.request);
        this.activity.handler.obtainMessage(20, postResponse).sendToTarget();
        return;
    }
}
